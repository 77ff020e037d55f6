package tasks

import androidx.lifecycle.lifecycleScope
import app.drm.LicenseStore
import player.PlayerFragment

/** Kind 1 (the only kind used) starts the DRM licence load for the playback the fragment begins. */
class PlayerTask(private val fragment: PlayerFragment, private val kind: Int) {
    fun start() {
        LicenseStore(fragment.requireContext(), fragment.viewModel.preferences).loadLicense(fragment.lifecycleScope)
    }
}
