/*
 * Fetches all providers once from the view model's repository and maps the Error, Loading or
 * Success resource onto the matching state, which it emits into the view model's state.
 */
package app.search

import br.cdn.tv.br.stbnative.utils.Resource

import viewstate.Error
import viewstate.Loading
import viewstate.Success

suspend fun loadProviders(viewModel: ProvidersViewModel) {
    val resource = viewModel.repository.getAll()

    when(resource) {
        is Resource.Error -> viewModel._state.tryEmit(Error(resource.message!!))
        is Resource.Loading -> viewModel._state.tryEmit(Loading)
        is Resource.Success -> viewModel._state.tryEmit(Success(resource.data!!))
    }
}
