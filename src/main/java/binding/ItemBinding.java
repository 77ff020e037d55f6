/*
 * Binds layout menu_item. inflate inflates it with the given parent and attach flag and casts the
 * root to ConstraintLayout, then the constructor finds the title and image views once.
 */
package binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.cdn.tv.br.stbnative.R;

import com.google.android.material.imageview.ShapeableImageView;

/** The views of layout menu_item: one icon-and-title entry of the drawer menu. */
public final class ItemBinding {
    public final ConstraintLayout root;
    public final TextView title;
    public final ShapeableImageView image;

    private ItemBinding(ConstraintLayout root) {
        this.root = root;
        // findViewById returns null when the layout lacks the id, so these fields are null rather
        // than failing here.
        this.title = root.findViewById(R.id.menu_item_title);
        this.image = root.findViewById(R.id.menu_item_image);
    }

    public static ItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemBinding((ConstraintLayout) inflater.inflate(R.layout.menu_item, parent, attach));
    }
}
