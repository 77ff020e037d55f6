package ui

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A long Material snackbar holding the message; callers place it and show it. */
object MessageBar {
    fun make(view: View, message: String): Snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
}
