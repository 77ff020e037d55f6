package app.injection

import android.graphics.Color
import android.view.View

import app.search.ProviderViewHolder

/** The focused provider row shows white text, the others gray, as the search screen's button. */
class ProviderItemFocusListener(private val holder: ProviderViewHolder) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        holder.label.setTextColor(if (hasFocus) Color.WHITE else Color.GRAY)
    }
}
