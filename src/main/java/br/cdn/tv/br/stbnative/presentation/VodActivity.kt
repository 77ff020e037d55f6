/*
 * Hosts the main browsing screen: a side nav bar with Search, Home and TV buttons swaps fragments
 * in fragment_container or closes the activity. A DPAD_LEFT key on a button widens the bar and
 * darkens the background. DPAD_RIGHT key-up and the back dispatcher narrow it again through
 * collapseNavBar. navBarExpanded is the shared state that keeps these paths from running twice.
 * onCreate stores the configured base URL in preferences, which DetailActivity reads, shows
 * HomeFragment and schedules a token refresh on mainHandler. onDestroy clears all pending
 * mainHandler work.
 */
package br.cdn.tv.br.stbnative.presentation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher

import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.leanback.widget.BrowseFrameLayout
import androidx.lifecycle.lifecycleScope

import app.back.NavBarAnimatorListener

import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.presentation.profile.language.LocaleHelper
import br.cdn.tv.br.stbnative.utils.Common
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.getImage
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

import com.google.gson.GsonBuilder

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ui.ActivityRunnable
import ui.HomeFragment
import ui.MenuAnimatorListener
import ui.NavAnimatorUpdateListener
import ui.RefreshTokenCoroutine

import token.TokenRefresher

import cache.ImageCachePolicy

import search.SearchFragment

@AndroidEntryPoint
class VodActivity : Hilt_VodActivity(), View.OnKeyListener {

    @Inject
    lateinit var pref: SharedPreferences

    lateinit var navBar: BrowseFrameLayout
    private lateinit var fragmentContainer: FrameLayout
    private lateinit var backgroundView: View
    private lateinit var customerLogo: ImageView

    lateinit var btnSearch: LinearLayout
    lateinit var btnHome: LinearLayout
    lateinit var btnTv: LinearLayout
    lateinit var overlayContainer: FrameLayout

    private var timeoutSeconds = 5
    /**
     * Index of the menu button the handler is on; nothing in this class changes it from 0.
     */
    private var selectedIndex = 0
    /**
     * True while the nav bar is expanded. It starts false: super.onCreate fetches the back
     * dispatcher (API 33+) before the views are bound.
     */
    var navBarExpanded = false
    /**
     * Names the open section ("home", "tv" or "search"), so DPAD_LEFT can return focus to the
     * matching button.
     */
    private var currentSection = "home"
    /**
     * The button currently marked activated; onKey moves the activated state from it to the newly
     * chosen button.
     */
    private lateinit var lastSelectedMenu: View
    /**
     * Holds the scheduled token-refresh callback; onDestroy removes everything posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Only TextView children are animated; other children stay as they are. Translation and fade
     * play together with the same duration. For a label 120 px wide, expand=true moves it from 0
     * to -120 and fades it from 1 to 0, and expand=false plays the reverse.
     */
    fun animateMenuItems(menuItem: LinearLayout, expand: Boolean, duration: Long) {
        val childCount = menuItem.childCount
        for (count in 0 until childCount) {
            val view = menuItem.getChildAt(count)
            if (view is TextView) {
                val animatorSet = AnimatorSet()

                val translationAnimator = ObjectAnimator.ofFloat(
                    view,
                    "translationX",
                    if (expand) 0f else -view.width.toFloat(),
                    if (expand) -view.width.toFloat() else 0f
                )

                val alphaAnimator = ObjectAnimator.ofFloat(
                    view,
                    "alpha",
                    if (expand) 1f else 0f,
                    if (expand) 0f else 1f
                )

                translationAnimator.duration = duration
                alphaAnimator.duration = duration

                animatorSet.interpolator = FastOutSlowInInterpolator()
                animatorSet.playTogether(translationAnimator, alphaAnimator)

                animatorSet.addListener(MenuAnimatorListener(view))
                animatorSet.start()
            }
        }
    }

    /**
     * Besides returning the dispatcher, this getter closes the bar when it is open. Both branches
     * return super's dispatcher, so the collapse is its only extra effect.
     */
    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        return if (navBarExpanded) {
            navBarExpanded = false
            collapseNavBar()
            super.getOnBackInvokedDispatcher()
        } else {
            super.getOnBackInvokedDispatcher()
        }
    }

    /**
     * Replaces whatever fragment is in the container and runs ActivityRunnable with argument 0
     * once the transaction is committed.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).apply {
            commit();runOnCommit(ActivityRunnable(this@VodActivity, 0))
        }
    }

    /**
     * Animates the bar from its current width to the getWidthInPercent result for 6, against 22
     * when expanding, over 220 ms with acceleration. It then clears the background, gives focus
     * back to the fragment area and clears the flag. Callers that already cleared the flag just
     * set it again.
     */
    fun collapseNavBar() {
        val initW = navBar.width
        val finalWidth = Common.getWidthInPercent(this, 6)

        val collapseAnimator = ValueAnimator.ofInt(initW, finalWidth).apply {
            addUpdateListener(NavAnimatorUpdateListener(this@VodActivity, 0))
            . apply {
                interpolator = AccelerateInterpolator()
                duration=220
                addListener(NavBarAnimatorListener(this@VodActivity, 5))
                start()
            }
        }

        // "#00000000" has zero alpha, so this removes the dimming set on expand.
        val transparentBackground = ColorDrawable(Color.parseColor("#00000000"))
        backgroundView.background = transparentBackground

        fragmentContainer.requestFocus()
        navBarExpanded = false
    }

    /**
     * Reads the stored refresh token ("" if none) and passes it to RefreshTokenCoroutine on the IO
     * dispatcher, along with an empty result holder and an open editor. Nothing is written to
     * preferences in this method itself.
     */
    fun refreshAuthToken() {
        val refreshToken = pref.getString("rtoken", "")
        val editor = pref.edit()
        val tokenRefresher = TokenRefresher(applicationContext, pref)
        val ref = Ref.ObjectRef<AuthResponseDTO?>()
        lifecycleScope.launch(Dispatchers.IO, block = RefreshTokenCoroutine(tokenRefresher, refreshToken, this@VodActivity, ref, editor))
    }

    /**
     * A userData value of 3600 for lifetime gives 3,600,000 ms, so the refresh is posted after
     * 1,200,000 ms. With the "" default, Gson returns null and reading lifetime throws.
     */
    fun scheduleTokenRefresh() {
        val userDataString = pref.getString("userData", "")
        val gson = GsonBuilder().create()
        val initD = 1000 * gson.fromJson(userDataString, AuthResponseDTO::class.java).lifetime
        // Refresh once a third of the token lifetime has passed
        val refreshAt = initD / 3

        // Posted on mainHandler so onDestroy can cancel it.
        mainHandler.postDelayed( ActivityRunnable(this, 3) , refreshAt.toLong())
    }

    /**
     * The base URL is written to preferences before any fragment is shown, so the screens that
     * read "baseUrl" find it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod)

        fragmentContainer = findViewById(R.id.fragment_container)
        navBar = findViewById(R.id.nav_bar)
        backgroundView = findViewById(R.id.background_view)
        customerLogo = findViewById(R.id.customer_logo)
        btnSearch = findViewById(R.id.btn_search)
        btnHome = findViewById(R.id.btn_home)
        btnTv = findViewById(R.id.btn_tv)
        overlayContainer = findViewById(R.id.preview_player)

        btnSearch.setOnKeyListener(this)
        btnHome.setOnKeyListener(this)
        btnTv.setOnKeyListener(this)

        // Home starts as the activated button, which matches currentSection's initial "home".
        lastSelectedMenu = btnHome
        btnHome.isActivated = true

        val baseUrl = Config(this, pref).get(PropertiesEnum.BASE_URL)
        pref.edit().putString("baseUrl", baseUrl).apply()

        val imageUrl = "$baseUrl/logo/main-logo.png"
        Log.d("LogoSource", imageUrl)
        getImage(imageUrl, this@VodActivity)
            .load(imageUrl)
            .apply(ImageCachePolicy.strategy())
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .into(customerLogo)

        // Marks "inProfile" as true in preferences.
        pref.edit().putBoolean("inProfile", true).apply()
        scheduleTokenRefresh()
        showFragment(HomeFragment())

        // Falls back to "pt" both when no language is stored and when the stored value is null.
        val languageSelected = pref.getString("SELECTED_LANGUAGE", "pt")
        LocaleHelper.applyLocale(applicationContext, languageSelected ?: "pt")
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Every path returns false, so the key event always continues to default handling, including
     * focus movement.
     */
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Selection acts only on key-up. It moves the activated state to the pressed button,
            // and view!! throws if no view is passed. The TV choice closes this activity instead
            // of showing a fragment.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (event?.action == KeyEvent.ACTION_UP) {
                    lastSelectedMenu.isActivated = false
                    view?.isActivated = true
                    lastSelectedMenu = view!!
                    when (view.id) {
                        R.id.btn_home -> { currentSection = "home";
                            showFragment(HomeFragment());
                            return false }
                        R.id.btn_tv -> { currentSection = "tv";
                            finish();
                            return false }
                        R.id.btn_search -> { currentSection = "search";
                            showFragment(SearchFragment());
                            return false }
                    }
                }
            }
            // There is no action check here, so the first event of a press expands the bar. The
            // flag then keeps the matching second event from expanding it again.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (!navBarExpanded) {
                    when (currentSection) {
                        "home" -> btnHome.requestFocus()
                        "search" -> btnSearch.requestFocus()
                        "tv" -> btnTv.requestFocus()
                    }

                    val fadeIn = AnimationUtils.loadAnimation(this@VodActivity, R.anim.fade_in)

                    // "#80000000" is black at about half alpha, which dims the content behind the
                    // open bar.
                    val targetBackgroundColor = "#80000000".toColorInt()
                    val backgroundColor = ColorDrawable(targetBackgroundColor)
                    val expandedWidth = Common.getWidthInPercent(this@VodActivity, 22)

                    val expandAnimator = ValueAnimator.ofInt(navBar.width, expandedWidth).apply {
                        addUpdateListener(NavAnimatorUpdateListener(this@VodActivity, 1))
                        duration = 220
                        interpolator = FastOutSlowInInterpolator()
                    }

                    backgroundView.startAnimation(fadeIn)
                    expandAnimator.start()

                    // After 150 ms, the expand step runs ActivityRunnable with argument 1 on a new
                    // main-looper handler, not on mainHandler.
                    Handler(Looper.getMainLooper()).postDelayed( ActivityRunnable(this@VodActivity, 1), 150)

                    backgroundView.background = backgroundColor
                    navBar.requestLayout()

                    navBarExpanded = true
                    return false
                }
                return false
            }
        }
        return false
    }

    /**
     * Closes an open bar on DPAD_RIGHT key-up, clearing the flag first. The event is always passed
     * on to super.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && navBarExpanded) {
            navBarExpanded = false
            collapseNavBar()
        }
        return super.onKeyUp(keyCode, event)
    }
}
