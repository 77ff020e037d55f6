/*
 * Shows a list of rows, each with a title and an icon, and reports the tapped row's position
 * through onPick. The icon in each Pair decides how the image is set: a resource id is set
 * directly, a String is loaded with Glide, and anything else shows the channel icon.
 */
package br.cdn.tv.br.stbnative.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ItemViewHolder
import binding.ItemBinding
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.utils.getImage

/** The drawer's icon-and-title list. An icon is a drawable resource, or an image URL (null: none). */
class MenuAdapter(private val items: List<Pair<String, Any?>>, private val onPick: (Int) -> Unit) :
    RecyclerView.Adapter<ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(ItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val (title, icon) = items[position]
        holder.title.text = title
        when (icon) {
            is Int -> holder.icon.setImageResource(icon)
            is String -> getImage(icon, holder.icon.context).placeholder(R.drawable.livetv_channel_icon).into(holder.icon)
            else -> holder.icon.setImageResource(R.drawable.livetv_channel_icon)
        }
        // The position is read when the click happens, so it follows any later moves of the row.
        holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
    }
}
