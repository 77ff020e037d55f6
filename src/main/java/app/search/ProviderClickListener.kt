/*
 * Login callback for a chosen provider; ProviderSelectionListener is an alias.
 */
package app.search

import br.cdn.tv.br.stbnative.data.remote.responses.Provider

interface ProviderClickListener {
    fun loginClick(provider: Provider)
}

typealias ProviderSelectionListener = ProviderClickListener
