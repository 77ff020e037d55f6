package app.ui.adapter;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.ItemBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ShapeableImageView icon;
    public final TextView title;

    /**
     * The title and icon views are read once from the binding. The binding root must be a
     * ConstraintLayout, or the cast throws.
     */
    public ItemViewHolder(ItemBinding binding) {
        super((ConstraintLayout) binding.root);
        this.title = (TextView) binding.title;
        this.icon = (ShapeableImageView) binding.image;
    }
}
