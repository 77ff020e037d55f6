/*
 * Callback whose action depends on kind. Kind 0 navigates back, closes the drawer, or hides the
 * overlays and posts PlayerRunnable kind 0 after 300 ms. Kind 1 launches CloseDrawerCoroutine on
 * the main dispatcher when passed true. Any other kind applies the value as the player's default
 * artwork.
 */
package player

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerCallback(private val kind: Int, private val fragment: PlayerFragment) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val mainActivity = fragment.mainActivity
                // The drawer just closes if the menu is unlocked, visible and the channel list is
                // closed, and it also closes if the menu button has focus.
                if (fragment.menuLocked || !mainActivity.isMenuVisible() || mainActivity.isChannelListOpen()) {
                    if (!mainActivity.binding.menuButton.isFocused) {
                        // Navigating back takes priority only when the menu is unlocked, backCount
                        // is positive and both the submenu and the menu are visible.
                        if (!fragment.menuLocked && mainActivity.backCount > 0) {
                            if (mainActivity.binding.subMenu.visibility == View.VISIBLE && mainActivity.isMenuVisible()) {
                                mainActivity.navigateBack()
                                return
                            }
                        }
                        fragment.hideAll()
                        if (fragment.viewModel.filteredChannels.value.second.isNotEmpty()) {
                            mainActivity.selectedIndex = 0
                        }
                        Handler().postDelayed(PlayerRunnable(0, fragment), 300)
                    } else {
                        mainActivity.closeDrawer()
                    }
                } else {
                    mainActivity.closeDrawer()
                }
            }
            1 -> {
                val isDrawerOpen = value as Boolean?
                if (isDrawerOpen == true) {
                    fragment.lifecycleScope.launch(Dispatchers.Main, block = CloseDrawerCoroutine(fragment))
                }
            }
            else -> applyArtwork(value)
        }
    }

    private fun applyArtwork(value: Any?) {
        val drawable = value as Drawable?
        if (drawable != null) {
            fragment.exoView.defaultArtwork = drawable
        } else {
            fragment.exoView.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
