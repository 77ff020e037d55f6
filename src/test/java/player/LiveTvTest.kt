/*
 * Robolectric tests for the live TV screen, a MainActivity hosting a PlayerFragment, covering the
 * channel drawer, parental modes, the quality label, the retry dialog and back-key handling.
 * signIn logs in as demo against a StubServer and stores the answer as userData before each test.
 * waitPlaying polls ExoPlayer's current media item until its URI equals the server base plus the
 * channel path plus the signed-in token. The main looper is advanced in small steps (5 ms by
 * default), so timed UI such as the exit confirmation can be watched as it expires.
 */
package player

import android.app.AlertDialog
import android.content.SharedPreferences
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.recyclerview.widget.RecyclerView
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.data.repository.AuthRepository
import br.cdn.tv.br.stbnative.presentation.MainActivity
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import com.google.gson.Gson
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class LiveTvTest {
    private lateinit var server: StubServer
    private lateinit var prefs: SharedPreferences
    private lateinit var auth: AuthResponseDTO

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication() as StbApplication
        prefs = app.singletonComponent.sharedPreferencesProvider.get()
        // The base URL is written before any activity is built, so the fragment's channel requests
        // reach this server.
        server = StubServer.start()
        BaseUrlManager(prefs).setBaseUrl(server.baseUrl)
        auth = runBlocking { AuthRepository(Config(app, prefs)).login("demo", "demo123").data!! }
        prefs.edit().putString("userData", Gson().toJson(auth)).commit()
    }

    @After
    fun stop() = server.stop()

    /**
     * Advances the main looper's clock by ms, 5 by default, running the tasks due in that span.
     */
    private fun idle(ms: Long = 5) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Up to 5 s of wall time, with each round idling 5 ms of looper time and sleeping 10 ms;
        // the final assert fails the test on timeout.
        while (!what() && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        assertTrue(what())
    }

    private fun open(): Pair<MainActivity, PlayerFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.playerFragment
    }

    /**
     * Null while nothing is loaded, so waitFor keeps polling until a media item is set.
     */
    private fun playing(f: PlayerFragment) = f.exoPlayer.currentMediaItem?.localConfiguration?.uri?.toString()

    /**
     * The path must already carry a query, since "&t=" is appended:
     * "/streams/canal-aberto.m3u8?q=hd" becomes base + that path + "&t=" + token.
     */
    private fun stream(path: String) = server.baseUrl + path + "&t=" + auth.token

    private fun waitPlaying(f: PlayerFragment, path: String) = waitFor { playing(f) == stream(path) }

    private fun back(a: MainActivity) { a.onBackPressedDispatcher.onBackPressed(); idle() }

    /**
     * RecyclerView binds rows lazily, so this waits until a holder exists for the position and
     * captures its itemView.
     */
    private fun item(list: RecyclerView, position: Int): View {
        lateinit var view: View
        waitFor { list.findViewHolderForAdapterPosition(position)?.itemView?.also { view = it } != null }
        return view
    }

    @Test
    fun opensAndPlaysTheFirstChannel() {
        val (activity, f) = open()
        waitPlaying(f, "/streams/canal-aberto.m3u8?q=hd")
        assertEquals(C.WIDEVINE_UUID, f.exoPlayer.currentMediaItem!!.localConfiguration!!.drmConfiguration!!.scheme)
        assertEquals("Canal Aberto", activity.binding.channelTitle.text.toString())
        // The first channel, id 1, is saved as the last watched channel.
        assertEquals(1, prefs.getInt("idLastChannel", 0))
        // The licence load started with playback is refused; nothing is stored and nothing breaks.
        waitFor { ShadowLog.getLogsForTag("TAG").any { it.msg == "License: Error" } }
        // No licence is stored, and the activity keeps running after the refusal.
        assertNull(prefs.getString("DRM_LICENSE", null))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun drawerMenuPicksAChannelAndOpensVod() {
        val (activity, f) = open()
        waitPlaying(f, "/streams/canal-aberto.m3u8?q=hd")
        // MENU opens the drawer; menuList item 0 opens the channel list, and subMenu position 2
        // picks the third channel, the audio-only radio-classica.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        assertTrue(activity.isMenuVisible())
        item(activity.binding.menuList, 0).performClick()
        assertTrue(activity.isChannelListOpen())
        item(activity.binding.subMenu, 2).performClick()
        waitPlaying(f, "/streams/radio-classica.m3u8?q=audio")
        assertFalse(activity.isMenuVisible())
        // An audio-only channel is inset by 48 dp and shows its poster.
        assertEquals((48 * activity.resources.displayMetrics.density).toInt(), f.exoView.paddingLeft)
        // The poster artwork is set only after it loads, so it is waited for.
        waitFor { f.exoView.defaultArtwork != null }
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        // menuList item 1 leaves live TV by starting VodActivity.
        item(activity.binding.menuList, 1).performClick()
        assertEquals(VodActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun qualityLabelShowsOverTheVideoForEachChannel() {
        val (activity, f) = open()
        // Reports a 1280x720 video format to the analytics collector as if the stream had switched
        // to it, idles, and reads the quality label; the same 720p input reads "HD" on a video
        // channel and "Audio" on an audio-only one.
        val label = {
            val format = Format.Builder().setWidth(1280).setHeight(720).build()
            f.exoPlayer.analyticsCollector.onDownstreamFormatChanged(0, null,
                MediaLoadData(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_VIDEO, format, C.SELECTION_REASON_UNKNOWN, null, 0, 0))
            idle()
            f.playerBinding.qualityText.text.toString()
        }
        waitPlaying(f, "/streams/canal-aberto.m3u8?q=hd")
        assertEquals("HD", label())
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        item(activity.binding.menuList, 0).performClick()
        item(activity.binding.subMenu, 2).performClick()
        waitPlaying(f, "/streams/radio-classica.m3u8?q=audio")
        assertEquals("Audio", label())
    }

    @Test
    fun askModeNeedsTheParentalPassword() {
        // Channel id 2 is cine-noite; in ask mode its stream is loaded but the player stays idle
        // until the stored password is typed.
        prefs.edit().putString("parentalMode", "ask").putString("parentalPassword", "4321").putInt("idLastChannel", 2).commit()
        val (_, f) = open()
        waitPlaying(f, "/streams/cine-noite.m3u8?q=hd")
        val dialog = f.passwordDialog!!
        assertTrue(dialog.isShowing)
        assertEquals(Player.STATE_IDLE, f.exoPlayer.playbackState)
        val input = shadowOf(dialog).view as EditText
        // Only the input class is compared: the password field takes plain text, not numbers.
        assertEquals(InputType.TYPE_CLASS_TEXT, input.inputType and InputType.TYPE_MASK_CLASS)
        input.setText("0000")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A wrong password keeps the dialog open and the player idle.
        assertTrue(dialog.isShowing)
        assertEquals(Player.STATE_IDLE, f.exoPlayer.playbackState)
        input.setText("4321")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(f.exoPlayer.playbackState != Player.STATE_IDLE && f.exoPlayer.playWhenReady)
    }

    @Test
    fun hideModeSkipsRatedChannelsUntilAnUnratedOnePlays() {
        // With hide mode and the rated channel 2 as the last one, playback moves on to
        // canal-aberto.
        prefs.edit().putString("parentalMode", "hide").putInt("idLastChannel", 2).commit()
        val (_, f) = open()
        waitPlaying(f, "/streams/canal-aberto.m3u8?q=hd")
        assertEquals("20:00 Jornal da Noite", f.playerBinding.epgText.text.toString())
        // After the skip the fragment's parentalMode reads "ask", and the filtered channel list
        // settles at three channels.
        assertEquals("ask", f.parentalMode)
        waitFor { f.viewModel.filteredChannels.value.second.size == 3 }
    }

    @Test
    fun failedLoadShowsTheRetryDialogAndDismissingReloads() {
        val (activity, f) = open()
        waitPlaying(f, "/streams/canal-aberto.m3u8?q=hd")
        // A token the server never issued makes loading the second channel fail and brings up the
        // retry dialog.
        f.token = "expired"
        f.loadChannel(f.viewModel.allChannels.value.second[1])
        waitFor { f.retryDialog?.isShowing == true }
        assertEquals(f.loadErrorText, f.playerBinding.messageText.text.toString())
        assertTrue(f.dialogOpen)
        // The real token is restored before OK, so the reload of cine-noite succeeds and clears
        // dialogOpen.
        f.token = auth.token
        f.retryDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitPlaying(f, "/streams/cine-noite.m3u8?q=hd")
        assertFalse(f.dialogOpen)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backClosesTheDrawerGoesUpALevelThenAsksBeforeExit() {
        val (a, f) = open()
        waitPlaying(f, "/streams/canal-aberto.m3u8?q=hd")
        a.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        item(a.binding.menuList, 0).performClick()
        // The first back closes only the channel list and keeps the menu; the second closes the
        // menu.
        back(a)
        assertTrue(a.isMenuVisible() && !a.isChannelListOpen())
        back(a)
        assertFalse(a.isMenuVisible())
        // DPAD_CENTER opens the channel list directly, without the menu.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(a.isChannelListOpen())
        back(a); idle(300)
        assertFalse(a.isMenuVisible())
        // The back after the drawer is closed only arms the exit: exitPressedOnce is set, cleared
        // again within 2 s, and the activity is not finished.
        back(a); idle(300)
        assertTrue(f.exitPressedOnce)
        idle(2000)
        assertFalse(f.exitPressedOnce)
    }

    @Test
    fun refusedTokenShowsNoChannels() {
        // "bad" is not a token the server issued, so /channels is refused and the fragment shows
        // its no-channels message with nothing loaded.
        prefs.edit().putString("userData", Gson().toJson(AuthResponseDTO(token = "bad"))).commit()
        val (a, f) = open()
        waitFor { f.playerBinding.messageText.text.toString() == a.getString(R.string.livetv_no_channels) }
        assertNull(f.exoPlayer.currentMediaItem)
    }

    @Test
    fun missingTokenShowsTheLoadError() {
        prefs.edit().remove("userData").commit()
        val (_, f) = open()
        // With no userData the token stays null and the load error is shown right after setup,
        // without any request.
        assertEquals(f.loadErrorText, f.playerBinding.messageText.text.toString())
        assertNull(f.token)
    }
}
