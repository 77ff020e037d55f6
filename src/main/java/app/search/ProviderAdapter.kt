/*
 * Shows providers in a RecyclerView, with each row labelled by name and edge and clicks passed to
 * clickListener. items holds the visible rows and allItems holds a copy of the starting list.
 * ProviderFilter searches allItems and rewrites items in place.
 */
package app.search

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.injection.ProviderItemFocusListener

import br.cdn.tv.br.stbnative.data.remote.responses.Provider
import br.cdn.tv.br.stbnative.databinding.ProviderItemBinding

class ProviderAdapter(val items: ArrayList<Provider>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener : ProviderClickListener? = null
    var listener : ProviderList? = null

    /**
     * Sets both listeners at once, whereas the primary constructor leaves them null. While they
     * are null, clicks and empty-state updates do nothing.
     */
    constructor(items: ArrayList<Provider>, clickListener: ProviderClickListener, listener: ProviderList) : this(items) {
        this.clickListener = clickListener
        this.listener = listener
    }

    /**
     * Kept as a separate copy so that clearing items during filtering never loses providers that a
     * later search may match.
     */
    private val allItems = ArrayList<Provider>().apply {
        addAll(items)
    }

    private val filter = ProviderFilter(this)

    fun getAllItems() = allItems
    fun getFilter() = filter

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ProviderViewHolder
        val provider = items[position]
        val textLabel = "${provider.name} - ${provider.edge}"

        holder.label.text = textLabel

        holder.itemView.setOnClickListener {
            clickListener?.loginClick(items[position])
        }

        holder.itemView.setOnFocusChangeListener(ProviderItemFocusListener(holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ProviderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProviderViewHolder(binding.root).apply {
            label = binding.providerLabel
        }
    }
}
