/*
 * Drives the login screen and provider search under Robolectric against a local StubServer.
 * Results arrive asynchronously, so waitFor idles the main looper until a condition holds or five
 * seconds pass. The tests cover restoring the stored provider, searching and picking a provider,
 * which also rewrites the stored base URL, and signing in with tokens stored. They also cover
 * refused sign-ins and the provider adapter's filter.
 */
package br.cdn.tv.br.stbnative.presentation.auth

import android.app.Activity
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import app.search.ProviderAdapter
import app.search.ProviderList
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.data.remote.responses.Provider
import br.cdn.tv.br.stbnative.presentation.MainActivity
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val prefs = (RuntimeEnvironment.getApplication() as StbApplication)
        .singletonComponent.sharedPreferencesProvider.get() as SharedPreferences
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = StubServer.start()
        BaseUrlManager(prefs).setBaseUrl(server.baseUrl)
    }

    @After
    fun stop() = server.stop()

    /**
     * Runs posted main-thread work and sleeps 20 ms between checks. check throws
     * IllegalStateException with "timed out" once five seconds pass.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /**
     * A new login activity brought to the resumed state.
     */
    private fun form() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Puts the user and password text into two views and clicks a third. It doesn't wait, so
     * callers wait for the result themselves.
     */
    private fun submit(form: LoginActivity, user: String, password: String) {
        form.findViewById<TextView>(2131427621).text = user
        form.findViewById<TextView>(2131427620).text = password
        form.findViewById<View>(2131427877).performClick()
    }

    @Test
    fun formRestoresTheLastProvider() {
        // apply updates the in-memory preferences at once, so the form created next reads the
        // value.
        prefs.edit().putString("providerEdge", "Vale Net").apply()
        assertEquals("Vale Net", form().text(2131427430))
    }

    @Test
    fun searchListsFiltersClearsAndReturnsThePick() {
        val form = form()
        // The click starts search for a result. The test builds that activity itself from the
        // captured intent, since Robolectric doesn't launch it.
        form.findViewById<View>(2131427430).performClick()
        val request = shadowOf(form).nextStartedActivityForResult.intent
        val search = Robolectric.buildActivity(SearchProvidersActivity::class.java, request).setup().get()
        // Waits until the server's three providers are in the list.
        waitFor { search.binding.providersList.adapter?.itemCount == 3 }

        // Uppercase input still finds the one matching provider, so the filter ignores case.
        search.binding.searchInput.setText("SUL")
        waitFor { search.providersAdapter.items.map { it.name } == listOf("Fibra Sul") }
        // The action button clears the input, which brings the full list back.
        search.binding.actionButton.performClick()
        assertEquals("", search.binding.searchInput.text.toString())
        waitFor { search.providersAdapter.itemCount == 3 }

        // A wrong base URL goes in first, so the check below proves the pick rewrote it.
        BaseUrlManager(prefs).setBaseUrl("http://stale.invalid")
        val list = search.binding.providersList
        // Measuring and laying out the list makes the RecyclerView create view holders that can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 600)
        // Clicking position 1 picks a provider, finishes search and stores that provider's edge as
        // the base URL.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(search.isFinishing)
        assertEquals(server.baseUrl, BaseUrlManager(prefs).getBaseUrl())

        // The result carries no data, yet the form then shows the picked provider's name.
        shadowOf(form).receiveResult(request, shadowOf(search).resultCode, null)
        assertEquals("Fibra Sul", form.text(2131427430))
    }

    @Test
    fun typingAndClearBeforeTheListArriveKeepTheSearchOpen() {
        // With the server down, the provider list never arrives.
        server.stop()
        val search = Robolectric.buildActivity(SearchProvidersActivity::class.java).setup().get()
        // Typing and clearing before any data arrives must neither finish the activity nor leave
        // text behind.
        search.binding.searchInput.setText("s")
        search.binding.actionButton.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(search.isFinishing)
        assertEquals("", search.binding.searchInput.text.toString())
    }

    @Test
    fun goodLoginOpensLiveTv() {
        val form = form()
        // Spaces around the user name don't stop the sign-in.
        submit(form, " demo ", "demo123")
        // peek leaves the intent in place for the next line to take.
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
        assertTrue(form.isFinishing)
        // userData holds the whole auth response as JSON, and rtoken holds its refresh token.
        val auth = Gson().fromJson(prefs.getString("userData", ""), AuthResponseDTO::class.java)
        assertEquals(auth.refreshToken, prefs.getString("rtoken", ""))
        assertTrue(auth.token.isNotEmpty() && auth.lifetime > 0)
    }

    /**
     * Waits for a snackbar, then checks that the three views are enabled again, that one view is
     * hidden, and that the message matches. It also checks that nothing was started and nothing
     * was stored.
     */
    private fun assertRefused(password: String, message: Int) {
        val form = form()
        submit(form, "demo", password)
        // Looks the text up from the window's decor view, and it is null until a snackbar is
        // shown.
        val barText = { form.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        waitFor { barText() != null }
        for (id in intArrayOf(2131427430, 2131427620, 2131427621)) assertTrue(form.findViewById<View>(id).isEnabled)
        assertEquals(View.GONE, form.findViewById<View>(2131428069).visibility)
        assertEquals(form.getString(message), barText().text.toString())
        assertNull(shadowOf(form).nextStartedActivity)
        assertFalse(prefs.contains("userData"))
    }

    @Test
    fun wrongPasswordShowsTheErrorAndReopensTheForm() = assertRefused("wrong", R.string.login_failed)

    @Test
    fun emptyPasswordShowsItsOwnMessage() = assertRefused("", R.string.login_empty_fields)

    @Test
    fun filterIgnoresCaseAndShowsTheFirstFive() {
        var empty: Boolean? = null
        // Seven names match the query and one does not.
        val adapter = ProviderAdapter(ArrayList((1..7).map { Provider("Rede $it", "e$it") } + Provider("Outra", "o")))
        adapter.listener = object : ProviderList {
            override fun showEmptyState(isEmpty: Boolean) { empty = isEmpty }
        }
        // Surrounding spaces and case are ignored, and of the seven matches only the first five
        // are kept.
        adapter.getFilter().filter(" REDE ")
        waitFor { empty != null }
        assertEquals((1..5).map { "Rede $it" }, adapter.items.map { it.name })
        assertFalse(empty!!)

        // Resetting to null lets the next wait tell the second result apart from the first.
        empty = null
        adapter.getFilter().filter("nada")
        waitFor { empty != null }
        assertTrue(empty!! && adapter.items.isEmpty())
    }
}
