/*
 * Configures the player view and starts playback for a loaded channel, then applies the parental
 * control rules. LoadChannelCoroutine runs it through withContext on the main dispatcher. It does
 * nothing unless the coroutine is still active and the activity is at least resumed. The stream
 * URL is built from the base URL, the channel's HLS or DASH path and the token, given a Widevine
 * DRM configuration and passed to the fragment's ExoPlayer. At the end the played channel's id is
 * saved to preferences.
 */
package player

import android.app.AlertDialog
import android.graphics.Color
import android.net.Uri
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelDTO
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.loadDrawableFromUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import listeners.LoginButtonClickListener
import tasks.PlayerTask

class PlayChannelCoroutine(private val fragment: PlayerFragment,
                           private val resource: ResourceSuccessError,
                           private val channelDto : ChannelDTO?,
                           private val keepPosition : Boolean) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(
        scope: CoroutineScope
    ) {


        // The data source factory is shared with the fragment, and each .value read returns the
        // same instance, built on first access.
        val factoryLazy: Lazy<DefaultDataSource.Factory> = fragment.dataSourceFactory


        // If the activity is below RESUMED, a load that completes after the user has left does not
        // start playback.
        if (scope.isActive && fragment.mainActivity.lifecycle.currentState.isAtLeast(
                Lifecycle.State.RESUMED)){
            fragment.hideMessages()
            val aOnly = (resource.data as ChannelData?)?.aonly
            PlayerTask(fragment, 1).start()

            fragment.exoView.useArtwork = false
            // An audio-only channel gets a 48 dp inset and its poster as fitted artwork, for
            // example 96 px on a 2.0 density screen. The poster loads asynchronously and
            // PlayerCallback kind 2 applies it, or sets a transparent background if no drawable
            // arrives.
            if(aOnly!!) {
                val paddingPx = ((48) * fragment.resources.displayMetrics.density).toInt()
                fragment.exoView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                fragment.exoView.setArtworkDisplayMode(PlayerView.ARTWORK_DISPLAY_MODE_FIT)
                loadDrawableFromUrl(
                    fragment.requireContext(),
                    fragment.baseUrl + channelDto!!.poster
                ) { drawable ->
                    PlayerCallback(
                        2,
                        fragment
                    ).invoke(drawable)
                }
            } else {
                // Video channels get no inset, since 0 times any density is 0 px.
                val paddingPx = ((0) * fragment.resources.displayMetrics.density).toInt()
                fragment.exoView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                fragment.exoView.setBackgroundColor(Color.TRANSPARENT)
            }
            val uri: String?
            fragment.keepPosition = keepPosition
            // HLS is preferred, and the DASH path is used only when the HLS field is null.
            uri =
                if ((resource.data as ChannelData).hls == null) (resource.data as ChannelData).dash else (resource.data as ChannelData).hls
            val token = fragment.token!!
            val uriBase =
                fragment.baseUrl + uri!! + "&t=" + token
            val uriParsed = Uri.parse(uriBase)
            val play = MediaItem.fromUri(uriParsed)

            // ExoPlayer infers the type from the URI, so a path ending in .m3u8 maps to HLS and
            // one ending in .mpd maps to DASH. Any other type throws and ends this coroutine.
            val type: Int = Util.inferContentType(uriParsed)
            // Each branch builds a media source only to read back its MediaItem, which carries the
            // multi-session Widevine configuration.
            val mediaItem: MediaItem = when (type) {
                C.CONTENT_TYPE_HLS -> {
                    HlsMediaSource.Factory(factoryLazy.value!!)
                        .createMediaSource(
                        play.buildUpon()
                            .setDrmConfiguration(
                                MediaItem.DrmConfiguration.Builder(
                                    C.WIDEVINE_UUID
                                )
                                    .setLicenseUri("")
                                    .setForceDefaultLicenseUri(false)
                                    .setMultiSession(true)
                                    .build()
                            )
                            .build()
                    ).mediaItem
                }
                C.CONTENT_TYPE_DASH -> {
                    DashMediaSource.Factory(
                        DefaultDashChunkSource.Factory(factoryLazy.value!!),
                        factoryLazy.value!!
                    ).createMediaSource(
                        play.buildUpon()
                            .setDrmConfiguration(
                                MediaItem.DrmConfiguration.Builder(
                                    C.WIDEVINE_UUID
                                )
                                    .setLicenseUri("")
                                    .setForceDefaultLicenseUri(false)
                                    .setMultiSession(true)
                                    .build()
                            )
                            .build()
                    ).mediaItem
                }
                else -> {
                    throw IllegalStateException("Unsupported type: $type")
                }
            }
            // Because playWhenReady is set, playback begins as soon as preparation finishes. Every
            // invocation adds another QualityAnalyticsListener.
            fragment.exoPlayer.apply {
                setMediaSource(DefaultMediaSourceFactory(factoryLazy.value!!).createMediaSource(mediaItem))
                setMediaItem(mediaItem)
                prepare()
                playWhenReady = true
                addAnalyticsListener(QualityAnalyticsListener(fragment, aOnly))
            }
            fragment.channelName = (resource.data as ChannelData).name
            fragment.mainActivity.setChannelTitle(fragment.channelName)
            val channelName = fragment.channelName
            // In "hide" mode the EPG for the current id is shown, and if the rating limit exceeds
            // that channel's rating, the lock is released and the mode becomes "ask". In "ask"
            // mode a channel rated at or above the limit stops playback and asks for a password.
            // With a limit of 18, a channel rated 16 unlocks in "hide" mode, and one rated 18 in
            // "ask" mode is blocked.
            if(fragment.parentalMode == "hide"){
                val epg = fragment.viewModel.epgChannel(fragment.viewModel.currentId).epg
                fragment.showEpg(epg)
                if(fragment.ratingLimit > fragment.viewModel.ratedChannel(fragment.viewModel.currentId).rating){
                    fragment.viewModel.lockState.tryEmit(false)
                    fragment.parentalMode = "ask"
                }
            }else{
                if(fragment.ratingLimit <= fragment.viewModel.channelByName(channelName).rating && fragment.parentalMode == "ask"){
                    fragment.exoPlayer.stop()
                    val input = EditText(fragment.requireContext())
                    input.setTextColor(Color.BLACK)
                    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    input.transformationMethod = PasswordTransformationMethod.getInstance()
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setTitle(fragment.getString(R.string.parental_control))
                    builder.setMessage(fragment.getString(R.string.please_enter_password) + " \n ")
                    builder.setView(input)
                    builder.setPositiveButton(
                        fragment.getString(R.string.retry_dialog),
                        PasswordDialogListener()
                    )
                    // A new dialog is created only when none is showing, so repeated loads don't
                    // stack prompts. The click listener is attached after show() because getButton
                    // returns null before then, and setting it on the button directly keeps a
                    // click from dismissing the dialog.
                    if (fragment.passwordDialog == null || !fragment.passwordDialog!!.isShowing) {
                        fragment.passwordDialog = builder.create()
                        fragment.passwordDialog?.show()
                        val positiveButton = fragment.passwordDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                        positiveButton?.setOnClickListener(
                            LoginButtonClickListener(
                                5,
                                input,
                                fragment
                            )
                        )
                    }
                }
            }
            fragment.viewModel.preferences.edit().putInt("idLastChannel",(resource.data as ChannelData).id).apply()
        }
    }

}
