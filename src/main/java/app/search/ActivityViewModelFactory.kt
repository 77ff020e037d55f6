/*
 * Wraps the activity as a no-argument function that returns its default ViewModelProvider factory
 * each time it is called.
 */
package app.search

import androidx.lifecycle.ViewModelProvider

import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity

class ActivityViewModelFactory(private val activity: SearchProvidersActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
