/*
 * Three view states: loading, a failure with its message, and the loaded provider list.
 */
package viewstate

import br.cdn.tv.br.stbnative.data.remote.responses.Provider
import br.cdn.tv.br.stbnative.presentation.util.ViewState

object Loading : ViewState

class Error(val message: String) : ViewState

class Success(val providers: List<Provider>) : ViewState
