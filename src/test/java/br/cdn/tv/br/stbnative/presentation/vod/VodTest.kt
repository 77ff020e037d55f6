/*
 * Robolectric tests for VodActivity's home rows, nav bar keys, stored language, search and token
 * refresh, plus PercentUtils' clamping. setUp signs in as demo through the app's own
 * AuthRepository against a StubServer. It stores the answer as userData JSON, its refresh token as
 * rtoken and "es" as SELECTED_LANGUAGE, so every activity starts signed in. Lists are reached
 * through fragment_container's child fragments, and card clicks are driven through the list's
 * RowClickListener and read back from the next started intent.
 */
package br.cdn.tv.br.stbnative.presentation.vod

import android.content.SharedPreferences
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.ListRow
import app.ui.ContinueWatchingPresenter
import app.ui.FocusableBannerPresenter
import app.ui.RowClickListener
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.data.repository.AuthRepository
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment
import br.cdn.tv.br.stbnative.utils.Common
import br.cdn.tv.br.stbnative.utils.Config
import com.google.gson.Gson
import java.time.Duration
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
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
import search.SearchFragment
import stubs.StubServer
import token.TokenRefresher
import ui.RefreshTokenCoroutine
import util.PercentUtils

@RunWith(RobolectricTestRunner::class)
class VodTest {
    private lateinit var server: StubServer
    private lateinit var prefs: SharedPreferences
    private lateinit var auth: AuthResponseDTO

    @Before
    fun setUp() {
        server = StubServer.start()
        val app = RuntimeEnvironment.getApplication() as StbApplication
        prefs = app.singletonComponent.sharedPreferencesProvider.get() as SharedPreferences
        BaseUrlManager(prefs).setBaseUrl(server.baseUrl)
        // Signing in through the real repository gives tokens the server has recorded as issued;
        // data!! fails setup at once if the login is refused.
        auth = runBlocking { AuthRepository(Config(app, prefs)).login("demo", "demo123") }.data!!
        // commit() writes synchronously, so the tokens and language are stored before any activity
        // is built.
        prefs.edit().putString("userData", Gson().toJson(auth))
            .putString("rtoken", auth.refreshToken).putString("SELECTED_LANGUAGE", "es").commit()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Up to 100 rounds of a 50 ms sleep and a looper idle, about 5 s; the check runs first, so a
     * condition that already holds returns without waiting, and a timeout throws.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        throw AssertionError("timed out")
    }

    /**
     * Advances the main looper's clock by whole seconds, running every delayed task that falls due
     * in that span.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * single() fails unless the hosted fragment holds exactly one child, the ListFragment.
     */
    private fun listOf(activity: VodActivity): ListFragment =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
            .childFragmentManager.fragments.single() as ListFragment

    /**
     * Passes the first card of row 0 to the click listener with null views, as a user click would,
     * then reads the resulting intent from the application's shadow and returns its vodName.
     */
    private fun clickFirst(list: ListFragment): String? {
        val row = list.items.get(0) as ListRow
        (list.onItemViewClickedListener as RowClickListener).onItemClicked(null, row.adapter.get(0), null, row)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("vodName")
    }

    @Test
    fun homeShowsTheServerRowsAndACardOpensItsDetails() {
        val activity = Robolectric.buildActivity(VodActivity::class.java).setup().get()
        val list = listOf(activity)
        // Rows arrive from the server after setup, so the test waits for at least two.
        waitFor { list.items.size() > 1 }
        val rows = (0 until list.items.size()).map { list.items.get(it) as ListRow }
        assertTrue(rows[0].adapter.getPresenter(null) is ContinueWatchingPresenter)
        assertTrue(rows[1].adapter.getPresenter(null) is FocusableBannerPresenter)
        // a-viagem is watched 1350 of 5400 s: its bar is a quarter of the card's width.
        idle(1)
        val bar = activity.findViewById<View>(R.id.content_progress)
        // The card is 25% of the screen width and the bar a quarter of that, in integer steps: for
        // 1920 px, 1920 * 25 / 100 = 480 and 480 / 4 = 120 px.
        assertEquals(activity.resources.displayMetrics.widthPixels * 25 / 100 / 4, bar.layoutParams.width)
        assertEquals("a-viagem", clickFirst(list))
    }

    @Test
    fun dpadLeftExpandsTheNavBarAndDpadRightCollapsesIt() {
        val activity = Robolectric.buildActivity(VodActivity::class.java).setup().get()
        // Child 1 of btnHome is its text label, hidden (alpha 0) while the bar is collapsed.
        val label = activity.btnHome.getChildAt(1) as TextView
        idle(1)
        assertEquals(0f, label.alpha)
        // DPAD_LEFT on a nav button widens navBar to 22% of the screen and shows the labels;
        // idle(1) lets the animation finish.
        activity.onKey(activity.btnHome, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        idle(1)
        assertEquals(Common.getWidthInPercent(activity, 22), activity.navBar.layoutParams.width)
        assertEquals(1f, label.alpha)
        // DPAD_RIGHT on key up narrows the bar back to 6% and hides the labels again.
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        idle(1)
        assertEquals(Common.getWidthInPercent(activity, 6), activity.navBar.layoutParams.width)
        assertEquals(0f, label.alpha)
        // ENTER on btnTv leaves the VOD screen by finishing the activity.
        activity.onKey(activity.btnTv, KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storedLanguageIsApplied() {
        val activity = Robolectric.buildActivity(VodActivity::class.java).setup().get()
        // Both the JVM default locale and the application's configuration must carry the "es"
        // stored in setUp.
        assertEquals("es", Locale.getDefault().language)
        assertEquals("es", activity.applicationContext.resources.configuration.locales[0].language)
    }

    @Test
    fun searchShowsMatchesAndNothingForNoMatch() {
        val activity = Robolectric.buildActivity(VodActivity::class.java).setup().get()
        activity.onKey(activity.btnSearch, KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        // Runs the pending fragment transaction that puts SearchFragment into fragment_container.
        ShadowLooper.idleMainLooper()
        val search = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SearchFragment
        val list = listOf(activity)

        // Upper-case "MAR" still matches, because the server lower-cases both the query and the
        // names before comparing.
        search.searchField.setText("MAR")
        waitFor { list.items.size() == 1 }
        assertEquals(1, (list.items.get(0) as ListRow).adapter.size())
        assertEquals("mar-aberto", clickFirst(list))

        search.searchField.setText("zzzz")
        // The list is emptied at once on the new text; checking again after searchJob completes
        // shows the empty answer adds no row later.
        assertEquals(0, list.items.size())
        waitFor { search.searchJob!!.isCompleted }
        assertEquals(0, list.items.size())
    }

    @Test
    fun tokenRefreshIsDueAtAThirdOfTheLifetimeAndStoresNewTokens() {
        Robolectric.buildActivity(VodActivity::class.java).setup()
        // For a lifetime of 3600 s this idles 1199 s, one second short of the refresh at 1200 s,
        // so rtoken is still the original.
        idle(auth.lifetime / 3L - 1)
        assertEquals(auth.refreshToken, prefs.getString("rtoken", ""))
        idle(1)
        // The refresh is a network call; the server spends the old refresh token and issues a
        // fresh pair, so rtoken changes once it is stored.
        waitFor { prefs.getString("rtoken", "") != auth.refreshToken }
        val stored = Gson().fromJson(prefs.getString("userData", ""), AuthResponseDTO::class.java)
        assertEquals(prefs.getString("rtoken", ""), stored.refreshToken)
        assertTrue(stored.token != auth.token)
    }

    @Test
    fun refusedRefreshKeepsTheStoredTokens() {
        val activity = Robolectric.buildActivity(VodActivity::class.java).setup().get()
        val ref = Ref.ObjectRef<AuthResponseDTO?>()
        val refresher = TokenRefresher(activity, prefs)
        // "refused" was never issued, so /auth/refresh answers 401; the coroutine leaves ref empty
        // and the stored rtoken untouched.
        runBlocking { RefreshTokenCoroutine(refresher, "refused", activity, ref, prefs.edit()).invoke(this) }
        assertNull(ref.element)
        assertEquals(auth.refreshToken, prefs.getString("rtoken", ""))
    }

    @Test
    fun percentIsWholeAndKeptWithinTheBar() {
        // Fractions are cut off (37.9 gives 37), values above 100 are clamped to 100, and NaN from
        // 0.0 / 0.0 gives 0.
        assertEquals(37, PercentUtils.calculatePercent(37.9))
        assertEquals(100, PercentUtils.calculatePercent(250.0))
        assertEquals(0, PercentUtils.calculatePercent(0.0 / 0.0))
    }
}
