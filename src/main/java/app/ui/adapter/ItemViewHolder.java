package app.ui.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.ItemBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ShapeableImageView icon;
    public final TextView title;

    /** The title and icon views are read once from the binding. */
    public ItemViewHolder(ItemBinding binding) {
        super(binding.root);
        this.title = binding.title;
        this.icon = binding.image;
    }
}
