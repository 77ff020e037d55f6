package app.search

import android.text.Editable
import android.text.TextWatcher

import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity

/** Filters the provider list with the search input's text on every change; before a list arrives there is nothing to filter. */
class SearchTextWatcher(private val activity: SearchProvidersActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        (activity.binding.providersList.adapter as? ProviderAdapter)?.getFilter()?.filter(s)
    }
}
