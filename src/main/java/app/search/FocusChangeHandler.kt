/*
 * Restyles one widget of the search screen when its focus changes: the search field swaps between
 * the focused and plain background drawables, and the confirm button swaps between white and gray
 * text.
 */
package app.search

import android.graphics.Color
import android.view.View

import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity

// 0 styles the search field, any other value the confirm button
class FocusChangeHandler(private val activity: SearchProvidersActivity, private val kind: Int) : View.OnFocusChangeListener {
    /**
     * v is ignored. Only kind decides which widget is restyled.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Each handler is fixed to one widget when it is built, so each widget needs its own
        // instance with the matching kind.
        when(kind) {
            0 -> {
                if (hasFocus) {
                    activity.binding.searchInput.setBackgroundDrawable(activity.getDrawable(R.drawable.bkg_input_focused))
                } else {
                    activity.binding.searchInput.setBackgroundDrawable(activity.getDrawable(R.drawable.bkg_input))
                }
            }

            else -> {
                if (hasFocus) {
                    activity.binding.actionButton.setTextColor(Color.WHITE)
                } else {
                    activity.binding.actionButton.setTextColor(Color.GRAY)
                }
            }
        }
    }
}
