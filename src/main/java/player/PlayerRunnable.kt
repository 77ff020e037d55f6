/*
 * Runnable posted by PlayerCallback and by itself. Kind 0 runs a press-twice-to-exit flow, kind 1
 * clears the exit flag, and any other kind closes the drawer and restores full content opacity.
 */
package player

import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import br.cdn.tv.br.stbnative.R
import com.google.android.material.snackbar.Snackbar
import kotlin.system.exitProcess

class PlayerRunnable(private val kind: Int, private val fragment: PlayerFragment) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val mainActivity = fragment.mainActivity
                if(mainActivity.isChannelListOpen() && (mainActivity.backCount == 0) && mainActivity.isMenuVisible()){
                    fragment.mainActivity.closeDrawer()
                }else{
                        // A second kind 0 run within the 2000 ms window finishes the activity and
                        // ends the process. The first run sets exitPressedOnce, shows a hint and
                        // schedules kind 1 to clear the flag.
                        if (fragment.exitPressedOnce) {
                            fragment.requireActivity().finish()
                            exitProcess(-1)
                        }
                        fragment.exitPressedOnce = true
                    Snackbar.make(fragment.playerBinding.root as ConstraintLayout, fragment.getString(R.string.press_back_to_exit), Snackbar.LENGTH_LONG)
                        .show()
                    Handler().postDelayed(PlayerRunnable(1, fragment), 2000)
                }
            }
            1 -> fragment.exitPressedOnce = false
            else -> {
                fragment.mainActivity.closeDrawer()
                fragment.mainActivity.binding.contentFrame.alpha = 1.0f
            }
        }
    }
}
