/*
 * Runs the live TV screen. When the view is created, it builds an ExoPlayer and reads the base
 * URL, token and parental settings from preferences. It then asks PlayerViewModel for the channels
 * and, once the filtered list has answered, plays the last channel played or else the first.
 * LoadChannelCoroutine, PlayerSupplier and the listeners are each given this fragment, and they
 * read and write its public fields. Playback pauses in onStop and resumes in onStart.
 */
package player

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.databinding.FragmentPlayerBinding
import br.cdn.tv.br.stbnative.presentation.MainActivity
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retry.StreamRequest

/** Live TV: plays the channel picked in MainActivity's drawer, starting with the last one played. */
class PlayerFragment : Fragment() {
    /**
     * This cast throws if the fragment is hosted by any other activity.
     */
    val mainActivity get() = requireActivity() as MainActivity
    /**
     * The view model is scoped to the activity, so the channel list and currentId outlive this
     * fragment's view.
     */
    val viewModel: PlayerViewModel by activityViewModels()
    lateinit var playerBinding: FragmentPlayerBinding
    lateinit var exoPlayer: ExoPlayer
    val exoView: PlayerView get() = playerBinding.playerView
    /**
     * Built on first use by PlayerSupplier with the argument 2; the cast throws if that call
     * returns another type.
     */
    val dataSourceFactory: Lazy<DefaultDataSource.Factory> =
        lazy { PlayerSupplier(2, this).invoke() as DefaultDataSource.Factory }

    var token: String? = null
    var baseUrl = ""
    var currentChannel: ChannelDTO? = null
    /**
     * Lazy because getString needs the fragment to be attached.
     */
    val loadErrorText by lazy { getString(R.string.livetv_load_error) }

    /** "ask" asks for the password before a channel rated at or above ratingLimit, "hide" hides them. */
    var parentalMode: String? = null
    var ratingLimit = 0
    var passwordDialog: AlertDialog? = null
    var retryDialog: AlertDialog? = null
    var menuLocked = false
    var exitPressedOnce = false
    var loadFailed = false
    var dialogOpen = false
    var keepPosition = false
    var channelName = ""
    /**
     * Setting this also writes the on-screen quality text, so it must not be set before the
     * binding is inflated.
     */
    var qualityLabel = ""
        set(value) {
            field = value
            playerBinding.qualityText.text = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        playerBinding = FragmentPlayerBinding.inflate(inflater, container)
        return playerBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new player is built for each view and released in onDestroyView.
        exoPlayer = ExoPlayer.Builder(requireContext()).build()
        exoView.player = exoPlayer
        // The callback is registered with the view lifecycle, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, true, PlayerCallback(0, this))
        val pref = viewModel.preferences
        baseUrl = Config(requireContext(), pref).get(PropertiesEnum.BASE_URL)
        // Null when nothing is stored, because an empty string parses to null.
        token = Gson().fromJson(pref.getString("userData", ""), AuthResponseDTO::class.java)?.token
        parentalMode = pref.getString("parentalMode", "")
        ratingLimit = pref.getInt("ratingLimit", 18)
        // Without a token, only the error is shown and no channels are requested.
        val token = token ?: return showError(loadErrorText)
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector skips the initial empty value and waits for the first value whose flag
            // says the list call has answered.
            val channels = viewModel.filteredChannels.first { it.first }.second
            if (channels.isEmpty()) {
                showError(getString(R.string.livetv_no_channels))
            } else {
                // The stored id is -1 when no channel has been played before, so the first channel
                // is used. A saved id that has since been filtered out also falls back to the
                // first channel.
                val lastId = pref.getInt("idLastChannel", -1)
                loadChannel(channels.firstOrNull { it.id == lastId } ?: channels[0])
            }
        }
        // filteredChannels keeps its latest value, so the collector above still sees the result
        // even if it arrives quickly.
        viewModel.loadChannels(token)
    }

    override fun onStart() {
        super.onStart()
        exoPlayer.play()
    }

    override fun onStop() {
        super.onStop()
        exoPlayer.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released here rather than in onDestroy because each view gets its own
        // player.
        exoPlayer.release()
    }

    /** Loads channel, or again the current one. */
    fun loadChannel(channel: ChannelDTO? = null) {
        // A null channel keeps currentChannel, so the current channel is loaded again.
        if (channel != null) {
            currentChannel = channel
            viewModel.currentId = channel.id
        }
        // The coroutine uses the fragment's scope, not the view's, so the load outlives the view
        // but not the fragment.
        lifecycleScope.launch {
            LoadChannelCoroutine(viewModel.repository, this@PlayerFragment, null, viewModel, currentChannel, keepPosition).load()
        }
    }

    fun reloadChannel() {
        // Hands the reload to PlayerSupplier with the argument 0.
        PlayerSupplier(0, this).invoke()
    }

    fun resetPlayer() {
        // Stopping and clearing leaves the player empty, ready to be given a new media item and
        // prepared again.
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
    }

    fun hideMessages() {
        playerBinding.progressBar.visibility = View.GONE
        playerBinding.messageText.visibility = View.GONE
    }

    fun hideAll() {
        hideMessages()
        // Unlike hideMessages, this also hides the EPG line.
        playerBinding.epgText.visibility = View.GONE
    }

    fun showError(text: String) {
        // Hides the spinner so that the message takes its place.
        playerBinding.progressBar.visibility = View.GONE
        playerBinding.messageText.text = text
        playerBinding.messageText.visibility = View.VISIBLE
    }

    fun showEpg(epg: String?) {
        playerBinding.epgText.text = epg
        playerBinding.epgText.visibility = View.VISIBLE
    }

    /** The retry dialog: its button, or its timer, dismisses it, and the dismissal reloads. */
    fun showLoadError() {
        // While dialogOpen is true, no second retry dialog is shown.
        if (dialogOpen) return
        // Each dialog gets a new handle, and the dismiss listener and the timer share it, so both
        // use the same Handler.
        val handle = StreamRequest()
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(loadErrorText)
            .setPositiveButton(R.string.retry_dialog, null)
            .create()
        // The positive button gets no listener at creation; once the dialog is on screen,
        // PlayerSupplier is called with the argument 1.
        dialog.setOnShowListener { PlayerSupplier(1, this).invoke() }
        dialog.setOnDismissListener(RetryDismissListener(this, handle))
        retryDialog = dialog
        dialog.show()
        // The timer starts after show(), so its ten-second countdown begins with the dialog
        // already visible.
        RetryTimer(this, handle).start()
    }
}
