/*
 * Checks that the app's launcher entry is the login activity. Launching it through that intent
 * must run injection, provide preferences, and give several views their starting visibility.
 */
package br.cdn.tv.br.stbnative

import android.content.Intent
import android.view.View
import br.cdn.tv.br.stbnative.presentation.auth.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherOpensTheInjectedLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        // setup drives the activity through create, start and resume before the checks.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(launch)).setup().get()
        assertTrue(activity.injected)
        assertNotNull(activity.pref)
        // These views start visible, and the one checked below starts hidden.
        for (id in intArrayOf(2131427430, 2131427620, 2131427621, 2131427877, 2131428243)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        assertEquals(View.GONE, activity.findViewById<View>(2131428069).visibility)
    }
}
