/*
 * Handles the keyboard's Done action on the search input by hiding the soft keyboard for that
 * field's window.
 */
package app.search

import android.content.Context.INPUT_METHOD_SERVICE
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity

class EditorActionHandler(private val activity: SearchProvidersActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        // Returning true consumes Done, while every other action returns false and is left for the
        // framework to handle.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            (activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.binding.searchInput.windowToken, 0)
            return true
        }
        return false
    }
}
