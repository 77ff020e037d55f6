/*
 * Only the OK keys are handled here. Key-down is consumed without action, and every other key
 * returns false, so normal focus handling still sees it.
 */
package ui

import android.view.KeyEvent
import android.view.View
import br.cdn.tv.br.stbnative.presentation.DetailActivity

/** On OK key-up: 0 (return button) leaves the screen; 1 (play button) plays at once when bought. */
class BackKeyListener(private val activity: DetailActivity, private val kind: Int) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        if (event?.action != KeyEvent.ACTION_UP) return true
        when (kind) {
            0 -> activity.finish()
            1 -> if (activity.vodBought) {
                // Clears every pending post on the handler, so a running countdown can't start
                // playback a second time after this.
                activity.timeoutHandler.removeCallbacksAndMessages(null)
                CountdownRunnable(activity, 1).run()
            }
        }
        return true
    }
}
