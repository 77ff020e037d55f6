/*
 * Holds the provider search screen's views in late-initialised fields that are filled from
 * outside. No view is created or looked up here, and reading a field before it is set throws
 * UninitializedPropertyAccessException.
 */
package layouts

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The provider search screen's views; SearchProvidersActivity assigns each field. */
class SearchProvidersBinding {
    lateinit var root: ConstraintLayout
    lateinit var actionButton: AppCompatButton
    lateinit var backgroundImage: AppCompatImageView
    lateinit var overlayImage: ImageView
    lateinit var providersList: RecyclerView
    lateinit var searchInput: EditText
    lateinit var emptyText: TextView
}
