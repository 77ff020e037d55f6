/*
 * Reacts to provider view states. Errors and loading only print a marker, while success builds a
 * new ProviderAdapter from the providers, registers the activity as its click and empty-state
 * listener, and attaches it to the list.
 */
package app.search

import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import br.cdn.tv.br.stbnative.presentation.util.ViewState

import kotlinx.coroutines.flow.FlowCollector

import viewstate.Error
import viewstate.Loading
import viewstate.Success

class ProviderStateCollector(private val activity: SearchProvidersActivity) : FlowCollector<ViewState> {
    override suspend fun emit(state: ViewState) {
        when(state) {
            is Error -> {
                println("ERROR")
            }

            Loading -> {
                println("LOADING")
            }

            is Success -> {
                val binding = activity.binding
                val providers = state.providers

                // With fewer than two providers, for example one or none, no adapter is built and
                // the list keeps its previous contents.
                if (providers.size < 2) return

                val strings = arrayListOf<String>()

                for (i in providers) {
                    val string = "${i.name} - ${i.edge}"
                    strings.add(string)
                }

                val adapter = ProviderAdapter(ArrayList(providers))
                activity.providersAdapter = adapter
                adapter.clickListener = activity
                adapter.listener = activity
                binding.providersList.adapter = adapter
            }
        }
    }
}
