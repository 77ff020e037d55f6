/*
 * Empty-state callback for the provider list; ProviderListActionListener is an alias.
 */
package app.search

interface ProviderList {
    fun showEmptyState(isEmpty: Boolean)
}

typealias ProviderListActionListener = ProviderList
