/*
 * When the main activity's start-side drawer is open, this coroutine body hides the fragment's
 * overlays, selects the first entry if the filtered channel list has any, and closes the drawer.
 */
package player

import androidx.core.view.GravityCompat
import br.cdn.tv.br.stbnative.presentation.MainActivity
import kotlinx.coroutines.CoroutineScope
import lookup.ActivityLookup

class CloseDrawerCoroutine(private val fragment: PlayerFragment) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = (ActivityLookup.find(fragment.context) as? MainActivity)!!
        if (activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            fragment.hideAll()
            if (fragment.viewModel.filteredChannels.value.second.isNotEmpty()) {
                fragment.mainActivity.selectedIndex = 0
            }
            fragment.mainActivity.closeDrawer()
        }
    }
}
