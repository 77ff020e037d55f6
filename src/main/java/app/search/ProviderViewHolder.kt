/*
 * Provider row holder; label is lateinit, so it must be assigned before any read.
 */
package app.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ProviderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var label: TextView
}
