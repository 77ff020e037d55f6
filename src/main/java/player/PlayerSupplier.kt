/*
 * Supplier chosen by kind. Kind 0 shows the progress bar, resets the player and reloads the
 * channel, and kind 1 marks a dialog as open, both returning Unit. Any other kind returns a new
 * DefaultDataSource.Factory.
 */
package player

import android.view.View
import androidx.media3.datasource.DefaultDataSource

class PlayerSupplier(private val kind: Int, val  fragment : PlayerFragment) : () -> Any? {
    override fun invoke(): Any? {
        when(kind){
            0 -> {
                fragment.playerBinding.progressBar.visibility = View.VISIBLE
                fragment.resetPlayer()
                fragment.loadChannel()
            }
            1 -> {
                fragment.dialogOpen = true
            }
            else -> {
                return DefaultDataSource.Factory(fragment.requireContext())
            }
        }
        return Unit
    }
}
