/*
 * Runs the data layer against a local StubServer. It covers providers, sign-in, token refresh,
 * channels, the VOD catalogue and purchase check, and the DRM licence store. Each test instance
 * starts its own server and points the stored base URL at it before the test, then stops it after.
 * The repositories read that URL through Config from the app's shared preferences.
 */
package br.cdn.tv.br.stbnative.data

import android.content.SharedPreferences
import app.drm.LicenseStore
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.data.repository.AuthRepository
import br.cdn.tv.br.stbnative.data.repository.ProviderRepository
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.ChannelRepository
import stubs.StubServer
import token.TokenRefresher

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app = RuntimeEnvironment.getApplication() as StbApplication
    /**
     * These are the app's injected preferences, so the base URL set here is what Config reads.
     */
    private val prefs = app.singletonComponent.sharedPreferencesProvider.get() as SharedPreferences
    private val config = Config(app, prefs)
    /**
     * Started per test, since JUnit builds a new instance for each test.
     */
    private val server = StubServer.start()

    @Before fun pointAtServer() = BaseUrlManager(prefs).setBaseUrl(server.baseUrl)

    @After fun stopServer() = server.stop()

    /**
     * Defaults to the password the server accepts, and passing another one exercises refusal.
     */
    private fun login(password: String = "demo123") = runBlocking { AuthRepository(config).login("demo", password) }

    @Test fun providersLeadBackToTheServerAndSignInChecksThePassword() = runBlocking {
        // Every provider's edge points back to this server.
        assertEquals(setOf(server.baseUrl), ProviderRepository(config).getAll().data!!.map { it.edge }.toSet())
        // A good sign-in reports a token lifetime of 3600.
        assertEquals(3600, login().data!!.lifetime)
        assertEquals("wrong user or password", (login("wrong") as Resource.Error).message)
        assertTrue(login("") is Resource.Error)
    }

    @Test fun refreshGivesNewTokensOnceForEachRefreshToken() = runBlocking {
        val refresher = TokenRefresher(app, prefs)
        val first = login().data!!
        val renewed = refresher.refresh(first.refreshToken).data!!
        assertTrue(renewed.token.isNotEmpty() && renewed.token != first.token)
        // Reusing the first refresh token fails, since the server honours each refresh token once.
        assertTrue(refresher.refresh(first.refreshToken) is Resource.Error)
    }

    @Test fun channelsNeedALiveTokenAndAKnownId() = runBlocking {
        val channels = ChannelRepository(config)
        val token = login().data!!.token
        // Expects three channels whose posters lie under /images/.
        assertEquals(3, channels.getChannels(token).data!!.count { it.poster!!.startsWith("/images/") })
        val one = channels.getChannel(token, 3)
        assertEquals(Status.SUCCESS, one.status)
        assertTrue((one.data as ChannelData).aonly!! && one.data.hls!!.contains(".m3u8?"))
        // An unknown id and a forged token both fail, for one channel and for the whole list.
        assertEquals(Status.ERROR, channels.getChannel(token, 99).status)
        assertEquals(Status.ERROR, channels.getChannel("forged", 1).status)
        assertTrue(channels.getChannels("forged") is Resource.Error)
    }

    @Test fun vodCatalogueAndPurchaseCheck() = runBlocking {
        val vod = VodService(config, prefs)
        assertEquals(listOf("Continuar assistindo", "Destaques"), vod.getRows().data!!.keys.toList())
        assertEquals(listOf("mar-aberto"), vod.search("MAR").data!!.map { it.name })
        assertEquals(2, vod.getDetails("mar-aberto").data!!.episodes!!.size)
        assertTrue(vod.getDetails("nope") is Resource.Error)
        // Before a purchase is recorded the check fails. After recording it passes for that VOD
        // only.
        assertEquals(Status.ERROR, vod.verifyVodBought("mar-aberto").status)
        server.recordPurchase("mar-aberto")
        assertEquals(Status.SUCCESS, vod.verifyVodBought("mar-aberto").status)
        assertEquals(Status.ERROR, vod.verifyVodBought("cidade-luz").status)
    }

    @Test fun refusedLicenceStoresNothing() = runBlocking {
        val store = LicenseStore(app, prefs)
        // The server refuses the licence, so the flow's last emission is Error.
        assertTrue(store.licenseFlow().toList().last() is Resource.Error)
        // join waits for the launched load, so the check below sees its outcome.
        store.loadLicense(this).join()
        assertFalse(prefs.contains("DRM_LICENSE"))
    }

    @Test fun serverDownAndShippedSetting() = runBlocking {
        // With the server stopped, calls return errors instead of throwing.
        server.stop()
        assertTrue(ProviderRepository(config).getAll() is Resource.Error)
        assertEquals(Status.ERROR, VodService(config, prefs).verifyVodBought("mar-aberto").status)
        // With every stored setting cleared, Config falls back to its shipped base URL.
        prefs.edit().clear().commit()
        assertEquals("http://127.0.0.1:8080", config.get(PropertiesEnum.BASE_URL))
    }
}
