/*
 * Plays one video-on-demand item in an ExoPlayer view. onCreate builds the player and reads the
 * item's name and title from the intent. On the IO dispatcher it asks VodService for the item's
 * HLS path, then joins the base URL, that path and the stored token into the stream URL. It
 * switches to the main thread to load the stream and start playing, and onDestroy releases the
 * player.
 */
package br.cdn.tv.br.stbnative.presentation.player

import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Plays the VOD named by the "vodName" (or "nextVodName") extra, with the user's token. */
@AndroidEntryPoint
class PlaybackActivity : Hilt_PlaybackActivity() {

    @Inject
    lateinit var preferences: SharedPreferences

    lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback)
        player = ExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.playback_view).player = player

        // When neither extra is set, the name is empty and is still sent to getDetails.
        val name = intent.getStringExtra("vodName") ?: intent.getStringExtra("nextVodName").orEmpty()
        val title = intent.getStringExtra("vodTitle") ?: intent.getStringExtra("nextVodTitle")
        val config = Config(this, preferences)
        lifecycleScope.launch(Dispatchers.IO) {
            // When there is no data or no HLS path, the coroutine ends and nothing plays.
            val hls = VodService(config, preferences).getDetails(name).data?.hls ?: return@launch
            // When "userData" is missing, the empty string parses to null, so the token becomes
            // empty.
            val token = Gson().fromJson(preferences.getString("userData", ""), AuthResponseDTO::class.java)?.token.orEmpty()
            // As for channels: the path already carries a query, so the token is joined with "&".
            val uri = config.get(PropertiesEnum.BASE_URL) + hls + "&t=" + token
            // ExoPlayer has to be used on the thread it was built on, which is the main thread
            // here.
            withContext(Dispatchers.Main) {
                player.setMediaItem(MediaItem.Builder().setUri(uri)
                    .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build()).build())
                player.prepare()
                player.playWhenReady = true
            }
        }
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
