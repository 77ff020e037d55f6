/*
 * Live TV screen. onCreate inflates the drawer layout, fills the menu list with two entries, adds
 * PlayerFragment on a fresh start, and rebuilds the channel sub-menu whenever the view model's
 * filtered channels change. The drawer shows one level at a time, the menu or the channel list,
 * and showLevel switches between them and moves focus to the visible one. Keys open the drawer
 * only while it is closed; once it is open, onKeyDown passes them to the default handling.
 */
package br.cdn.tv.br.stbnative.presentation

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.databinding.ActivityMainBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import player.PlayerCallback
import player.PlayerFragment
import player.PlayerRunnable
import player.PlayerViewModel

/**
 * Live TV: PlayerFragment fills contentFrame; the drawer holds the menu (channels, VOD) and, as its
 * sub-menu, the channel list. OK opens the channel list directly, MENU or LEFT the menu.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var preferences: SharedPreferences
    @Inject
    lateinit var baseUrlManager: BaseUrlManager

    lateinit var binding: ActivityMainBinding
    /**
     * by viewModels() uses the default factory that InjectedActivity overrides with
     * ViewModelFactory, so PlayerViewModel gets the shared preferences and a ChannelRepository.
     */
    private val viewModel: PlayerViewModel by viewModels()
    /**
     * Looked up on every access. The cast throws if content_frame holds no PlayerFragment, so this
     * works only after the commitNow in onCreate or a restore.
     */
    val playerFragment get() = supportFragmentManager.findFragmentById(R.id.content_frame) as PlayerFragment

    /** The channel the list shows first when it opens. */
    var selectedIndex = 0
    /** How many levels the drawer went down from where it opened. */
    var backCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.drawerLayout)
        binding.menuList.layoutManager = LinearLayoutManager(this)
        binding.subMenu.layoutManager = LinearLayoutManager(this)
        // Position 0 goes one level down to the channel list and counts the step in backCount; any
        // other position starts VodActivity.
        binding.menuList.adapter = MenuAdapter(
            listOf(
                getString(R.string.livetv_channels) to R.drawable.livetv_channel_icon,
                getString(R.string.livetv_vod) to R.drawable.livetv_vod_icon
            )
        ) { position ->
            if (position == 0) {
                backCount++
                showLevel(true)
            } else {
                startActivity(Intent(this, VodActivity::class.java))
            }
        }
        binding.menuButton.setOnClickListener { PlayerRunnable(2, playerFragment).run() }
        // Only on a fresh start, because after recreation the FragmentManager restores the
        // existing PlayerFragment. commitNow adds it synchronously, so playerFragment resolves
        // right afterwards.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.content_frame, PlayerFragment()).commitNow()
        }
        // Each emission replaces the whole sub-menu adapter; the collector is tied to
        // lifecycleScope, so it stops when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.filteredChannels.collect { (_, channels) ->
                val baseUrl = playerFragment.baseUrl
                binding.subMenu.adapter = MenuAdapter(channels.map { it.name to it.poster?.let { p -> baseUrl + p } }) {
                    // Picking a channel plays it and closes the drawer.
                    playerFragment.loadChannel(channels[it])
                    PlayerCallback(1, playerFragment).invoke(isMenuVisible())
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isMenuVisible()) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> return openMenu(true)
                KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_LEFT -> return openMenu(false)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Resets backCount to 0 because the requested level becomes the drawer's starting point, and
     * returns true so the key counts as handled.
     */
    private fun openMenu(channels: Boolean): Boolean {
        backCount = 0
        showLevel(channels)
        binding.drawerLayout.openDrawer(GravityCompat.START, false)
        return true
    }

    /**
     * Exactly one of the two lists is visible afterwards. The channel list first scrolls to
     * selectedIndex, e.g. 5 brings row 5 into view, and then takes focus.
     */
    private fun showLevel(channels: Boolean) {
        binding.menuList.visibility = if (channels) View.GONE else View.VISIBLE
        binding.subMenu.visibility = if (channels) View.VISIBLE else View.GONE
        if (channels) binding.subMenu.scrollToPosition(selectedIndex)
        (if (channels) binding.subMenu else binding.menuList).requestFocus()
    }

    fun isMenuVisible() = binding.drawerLayout.isDrawerOpen(GravityCompat.START)

    fun isChannelListOpen() = binding.subMenu.visibility == View.VISIBLE

    /**
     * Always shows the menu list, whichever level is visible, and lowers backCount by one, e.g.
     * from 1 after picking channels back to 0.
     */
    fun navigateBack() {
        backCount--
        showLevel(false)
    }

    /**
     * Closes without animation, as openMenu opens.
     */
    fun closeDrawer() {
        binding.drawerLayout.closeDrawer(GravityCompat.START, false)
    }

    fun setChannelTitle(name: String) {
        binding.channelTitle.text = name
    }
}
