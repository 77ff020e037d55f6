package app.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.cdn.tv.br.stbnative.data.remote.responses.Provider
import br.cdn.tv.br.stbnative.data.repository.ProviderRepository
import br.cdn.tv.br.stbnative.presentation.util.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import viewstate.Loading
import viewstate.Success

/** Loads the provider list from the server once, when the search screen first asks for it. */
class ProvidersViewModel(val repository: ProviderRepository) : ViewModel() {
    val _state = MutableStateFlow<ViewState>(Loading)
    val state: StateFlow<ViewState> = _state

    // Each loaded list as a new ArrayList, since the adapter's filter changes the list it holds
    val providers: Flow<ArrayList<Provider>> = state.filterIsInstance<Success>().map { ArrayList(it.providers) }

    init {
        viewModelScope.launch(Dispatchers.IO) { loadProviders(this@ProvidersViewModel) }
    }
}
