/*
 * Shows the detail screen for one VOD title, named by the required "vodName" intent extra.
 * onCreate builds Config from the injected preferences, attaches an episode ListFragment, creates
 * VodService, binds every view and then calls loadVodDetails. That method shows the banner and a
 * loading drawable, then loads the details on the IO dispatcher through LoadVodDetailsCoroutine.
 * Many fields are public so the helper listeners, runnables and coroutine that receive this
 * activity can read and change them. vodData is lateinit and must be assigned before
 * checkVodPurchased runs, because that method reads it.
 */
package br.cdn.tv.br.stbnative.presentation

import tasks.DrawableUiRunnable
import listeners.BackPressedCallback
import listeners.EpisodeFocusHandler

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope

import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.player.PlaybackActivity
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.getImage
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

import dagger.hilt.android.AndroidEntryPoint

import java.text.NumberFormat
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ui.BackKeyListener
import ui.CountdownRunnable
import ui.LoadVodDetailsCoroutine

@AndroidEntryPoint
class DetailActivity : Hilt_DetailActivity() {

    /**
     * Seconds shown by the countdown label; startTimeoutCountdown prints it as, for example, "5s".
     */
    var timeoutSeconds = 5
    private var initialTimeoutSeconds = 5
    private var retryCount = 0
    /**
     * Main-looper handler that holds only the countdown ticks, so startTimeoutCountdown can clear
     * it without touching other posted work.
     */
    val timeoutHandler = Handler(Looper.getMainLooper())
    lateinit var config: Config
    @Inject
    lateinit var pref: SharedPreferences

    lateinit var episodeFragment: ListFragment
    lateinit var vodData: VODFullInfo
    var vodTitle: String? = null
    var vodDescription: String? = null
    lateinit var vodService: VodService
    private var dialog: Dialog? = null

    lateinit var playerContainer: FrameLayout
    lateinit var vodName: String
    private var vodImageUrl: String? = null
    private var shouldAutoPlay = true
    var vodBought = false
    lateinit var parameters: Map<*, *>
    var isPlaying = false
    /**
     * Formats amounts as Brazilian Portuguese currency.
     */
    val currencyFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
    private val mainHandler = Handler(Looper.getMainLooper())

    lateinit var infoLayout: ConstraintLayout
    private lateinit var buttonLayout: ConstraintLayout
    lateinit var timeoutTextView: TextView
    private lateinit var returnButton: ImageView
    lateinit var durationTextView: AppCompatTextView
    lateinit var descriptionTextView: AppCompatTextView
    lateinit var priceTextView: AppCompatTextView
    lateinit var posterImage: ImageView
    private lateinit var imgBanner: ImageView
    lateinit var titleTextView: AppCompatTextView
    private lateinit var playButton: AppCompatTextView
    lateinit var genreTextView: AppCompatTextView
    private lateinit var spinner: Spinner

    /**
     * Config must exist before VodService and loadVodDetails, which both read it, and the views
     * must be bound before loadVodDetails sets their key listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        config = Config(this, pref)

        episodeFragment = ListFragment()
        val args = Bundle()
        // Passes the base URL that VodActivity stores in preferences, or "" if it was never
        // stored.
        args.putString("baseUrl", pref.getString("baseUrl", ""))
        episodeFragment.arguments = args
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.detailsFrag, episodeFragment)
        transaction.commit()

        // commit only schedules the transaction, so these handlers are set on the fragment object
        // before the transaction runs.
        episodeFragment.backPressedCallback = BackPressedCallback(this, 11)
        episodeFragment.focusHandler = EpisodeFocusHandler(this, 2)

        vodService = VodService(config, pref)

        // The !! throws if the intent has no "vodName" string, so the activity cannot open without
        // it.
        vodName = intent.extras?.getString("vodName")!!

        playerContainer = findViewById(R.id.preview_player)
        infoLayout = findViewById(R.id.infoLayout)
        buttonLayout = findViewById(R.id.buttonLayout)
        timeoutTextView=findViewById(R.id.timeoutTextView)
        returnButton = findViewById(R.id.return_button)
        durationTextView = findViewById(R.id.duration_text)
        descriptionTextView = findViewById(R.id.description_text)
        priceTextView = findViewById(R.id.price_text)
        posterImage = findViewById(R.id.poster_image)
        imgBanner = findViewById(R.id.banner_image)
        titleTextView = findViewById(R.id.title_text)
        playButton = findViewById(R.id.play_button)
        genreTextView = findViewById(R.id.genre_text)
        spinner = findViewById(R.id.spinner)
        loadVodDetails()
    }

    private fun loadVodDetails() {
        episodeFragment.items.clear()
        // With BASE_URL "B" and vodName "x", this gives "B/images/x_thumbnail.png_1920_480".
        val imageUrl = "${config.get(PropertiesEnum.BASE_URL)}/images/$vodName" + "_thumbnail.png_1920_480"

        getImage(imageUrl, this).into(imgBanner)
        // onCreate already runs on the UI thread, so runOnUiThread runs loadDrawableOnUi at once
        // rather than queueing it.
        runOnUiThread(::loadDrawableOnUi)

        lifecycleScope.launch(Dispatchers.IO, block = LoadVodDetailsCoroutine(this@DetailActivity, vodName))

        // If the stored flag is set, PlaybackActivity starts straight away with the stored next
        // name and title; missing strings fall back to "".
        val hasNextVod = pref.getBoolean("hasNextVod", false)
        val nextVodName = pref.getString("nextVodName", "")
        val nextVodTitle = pref.getString("nextVodTitle", "")

        if (hasNextVod) {
            Intent(this, PlaybackActivity::class.java).apply {
                putExtra("nextVodName", nextVodName)
                putExtra("nextVodTitle", nextVodTitle)
                startActivity(this)
            }
        }

        // Both buttons use BackKeyListener and differ only in the second argument; onDestroy
        // removes both listeners.
        returnButton.setOnKeyListener(BackKeyListener(this, 0))
        playButton.setOnKeyListener(BackKeyListener(this, 1))
    }

    private fun loadDrawableOnUi() {
        val drawable = ContextCompat.getDrawable(this, R.drawable.loading_animation2)
        runOnUiThread(DrawableUiRunnable(20, this, drawable))
    }

    /**
     * Shows the current value and then schedules the next tick after 1000 ms. Removing every
     * pending callback first keeps repeated calls from stacking several ticks.
     */
    fun startTimeoutCountdown() {
        timeoutTextView.text = "${timeoutSeconds}s"
        timeoutHandler.removeCallbacksAndMessages(null)
        timeoutHandler.postDelayed(CountdownRunnable(this, 0), 1000)
    }

    /**
     * The when is an expression with no else, so its two branches cover every Status. Besides
     * returning the result, it stores it in vodBought for other code that reads the field.
     * vodData.name!! throws if the name is null.
     */
    suspend fun checkVodPurchased(): Boolean {
        return when (vodService.verifyVodBought(vodData.name!!).status) {
            Status.SUCCESS -> {
                vodBought = true; true }
            Status.ERROR -> {
                println("Aguardando compra!")
                vodBought = false
                false }
        }
    }

    /**
     * The listeners are cleared before super so the views no longer hold listener objects that
     * refer to this activity.
     */
    override fun onDestroy() {
        returnButton.setOnKeyListener(null)
        playButton.setOnKeyListener(null)
        spinner.onItemSelectedListener = null
        super.onDestroy()
    }
}
