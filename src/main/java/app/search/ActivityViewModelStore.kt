/*
 * A no-argument function over the activity: kind 0 returns its ViewModelStore, and any other kind
 * returns its default creation extras.
 */
package app.search

import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity

class ActivityViewModelStore(private val activity: SearchProvidersActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when(kind) {
        0 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
