/*
 * Robolectric tests that drive DetailActivity and PlaybackActivity against a local StubServer.
 * setUp writes the server's base URL into the app's shared preferences before any activity is
 * built, so the screens' requests reach it. Most tests open the details of one VOD through the
 * "vodName" extra and poll until the title is filled. They then check the shown fields, the
 * countdown in timeoutTextView and which activity is started next. tearDown stops the server, so
 * every test starts with an empty purchase set.
 */
package br.cdn.tv.br.stbnative.presentation.details

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.ListRow
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.player.PlaybackActivity
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private lateinit var server: StubServer
    private lateinit var prefs: SharedPreferences

    @Before
    fun setUp() {
        // start() binds port 0 on loopback, so the OS picks a free port and parallel runs do not
        // clash.
        server = StubServer.start()
        // The preferences come from the application's own singleton component, so the base URL and
        // keys written by tests go to the instance the app's graph provides.
        prefs = (RuntimeEnvironment.getApplication() as StbApplication).singletonComponent.sharedPreferencesProvider.get() as SharedPreferences
        BaseUrlManager(prefs).setBaseUrl(server.baseUrl)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls for up to 5 s of wall time, running due main-looper tasks and sleeping 20 ms each
     * round so background requests can post their results; the final assert re-checks done(), so a
     * timeout fails the test.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertTrue(done())
    }

    private fun open(name: String): DetailActivity {
        // setup() runs the activity through create, start and resume; the title is filled only
        // after the details arrive, so open waits for it before a test reads other fields.
        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("vodName", name)).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.title_text).text.isNotEmpty() }
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * A down and up pair of DPAD_CENTER, as a remote's OK key sends, dispatched to the button
     * itself.
     */
    private fun pressOk(view: View) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
    }

    @Test
    fun unpaidDetailsFillTheScreenShowThePriceAndPlayNothing() {
        val activity = open("mar-aberto")
        assertEquals("Mar Aberto", text(activity, R.id.title_text))
        assertEquals("Serie de aventura no litoral.", text(activity, R.id.description_text))
        assertEquals("45 min", text(activity, R.id.duration_text))
        assertEquals("Aventura", text(activity, R.id.genre_text))
        // Compared through the activity's own currencyFormat, so the expected text follows the
        // same locale rules as the screen.
        assertEquals(activity.currencyFormat.format(14.9), text(activity, R.id.price_text))
        assertEquals(2, (activity.episodeFragment.items[0] as ListRow).adapter.size())
        pressOk(activity.findViewById(R.id.play_button))
        // Six simulated seconds cover the 5 s countdown seen in boughtCountsDownThenPlays, so an
        // empty timer and no started activity show an unpaid VOD never counts down.
        repeat(6) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertEquals("", text(activity, R.id.timeoutTextView))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun boughtCountsDownThenPlays() {
        // Must come before open: the server answers /vod/bought from its purchase set at request
        // time.
        server.recordPurchase("cidade-luz")
        val activity = open("cidade-luz")
        waitFor { text(activity, R.id.timeoutTextView) == "5s" }
        // One simulated second moves the countdown from "5s" to "4s"; four more reach zero and
        // start PlaybackActivity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("4s", text(activity, R.id.timeoutTextView))
        assertNull(shadowOf(activity).nextStartedActivity)
        repeat(4) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, started.component?.className)
        assertEquals("cidade-luz", started.getStringExtra("vodName"))
    }

    @Test
    fun playButtonPlaysAtOnceWhenBought() {
        server.recordPurchase("cidade-luz")
        val activity = open("cidade-luz")
        // Waiting for vodBought makes sure the purchase answer has arrived before OK is pressed.
        waitFor { activity.vodBought }
        pressOk(activity.findViewById(R.id.play_button))
        // Robolectric's nextStartedActivity removes the intent it returns, so the null after six
        // more seconds shows the countdown did not start a second playback.
        assertEquals("cidade-luz", shadowOf(activity).nextStartedActivity.getStringExtra("vodName"))
        repeat(6) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun returnButtonAndBackLeave() {
        val first = open("a-viagem")
        pressOk(first.findViewById(R.id.return_button))
        assertTrue(first.isFinishing)
        val second = open("a-viagem")
        second.onBackPressedDispatcher.onBackPressed()
        assertTrue(second.isFinishing)
    }

    @Test
    fun nextVodStartsPlaybackWithItsNameAndTitle() {
        // commit() writes synchronously, so the next-VOD keys are stored before the activity reads
        // them on open.
        prefs.edit().putBoolean("hasNextVod", true).putString("nextVodName", "mar-aberto-2")
            .putString("nextVodTitle", "Mar Aberto - Episodio 2").commit()
        val activity = open("mar-aberto")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, started.component?.className)
        assertEquals("mar-aberto-2", started.getStringExtra("nextVodName"))
        assertEquals("Mar Aberto - Episodio 2", started.getStringExtra("nextVodTitle"))
    }

    @Test
    fun playbackPlaysTheServerStreamWithTheToken() {
        prefs.edit().putString("userData", """{"token":"tk1"}""").commit()
        // Started directly with nextVodName; the t query value comes from the token inside the
        // stored userData JSON.
        val activity = Robolectric.buildActivity(PlaybackActivity::class.java,
            Intent().putExtra("nextVodName", "cidade-luz")).setup().get()
        waitFor { activity.player.currentMediaItem != null }
        assertEquals("${server.baseUrl}/streams/cidade-luz.m3u8?q=hd&t=tk1",
            activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun unknownVodShowsTheServerMessageAndPlaysNothing() {
        // The server answers an unknown name with 404 and the message "unknown VOD: nope", which
        // ends up in the title text.
        val activity = open("nope")
        assertTrue(text(activity, R.id.title_text).contains("nope"))
        repeat(6) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
