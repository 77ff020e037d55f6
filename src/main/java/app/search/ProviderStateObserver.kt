/*
 * Collects the view model's state flow with a ProviderStateCollector, suspending for as long as
 * collection runs.
 */
package app.search

import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity

suspend fun observeProviderState(activity: SearchProvidersActivity) {
    activity.viewModel.state.collect(ProviderStateCollector(activity))
}
