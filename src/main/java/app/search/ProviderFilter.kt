/*
 * Filters the adapter's providers by a case-insensitive substring match on name and publishes the
 * result back into the adapter.
 */
package app.search

import android.widget.Filter

import br.cdn.tv.br.stbnative.data.remote.responses.Provider

class ProviderFilter(private val adapter: ProviderAdapter) : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filtered = arrayListOf<Provider>()
        val allItems = adapter.getAllItems()

        // A null or empty constraint matches everything. A blank constraint such as two spaces is
        // not empty, but it trims to "" and so still matches every name.
        if (constraint.isNullOrEmpty()) {
            filtered.addAll(allItems)
        } else {
            val searchText = constraint.toString().trim().lowercase()

            for (provider in allItems) {
                if (provider.name.lowercase().contains(searchText)) {
                    filtered.add(provider)
                }
            }
        }

        return FilterResults().apply {
            values = filtered
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        (results?.values as? ArrayList<Provider>)?.let {
            adapter.items.clear()

            // The empty-state text shows only when nothing matches
            if (it.isEmpty()) {
                adapter.listener?.showEmptyState(true)
            } else {
                adapter.listener?.showEmptyState(false)
            }

            // Only the first five matches are shown
            adapter.items.addAll(it.take(5))
            // A full refresh is used because items was replaced as a whole. For example, eight
            // matches turn the empty state off and show the first five.
            adapter.notifyDataSetChanged()
        }
    }
}
