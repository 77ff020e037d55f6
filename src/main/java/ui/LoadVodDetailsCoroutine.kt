package ui

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import app.ui.VodDetailPosterPresenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import br.cdn.tv.br.stbnative.utils.getImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on IO: loads the details and the purchase state, then fills the screen on Main. An unpaid
 * VOD shows its price and plays nothing; a bought one starts the countdown to playback.
 */
class LoadVodDetailsCoroutine(private val activity: DetailActivity, private val vodName: String) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val resource = activity.vodService.getDetails(vodName)
        val vod = resource.data
        if (vod == null) {
            // Unknown VOD: the server's message takes the title's place and nothing plays.
            withContext(Dispatchers.Main) {
                activity.posterImage.setImageDrawable(null)
                activity.titleTextView.text = resource.message
            }
            return
        }
        activity.vodData = vod
        activity.vodTitle = vod.portugueseTitle
        activity.vodDescription = vod.description
        val bought = activity.checkVodPurchased()
        val baseUrl = activity.config.get(PropertiesEnum.BASE_URL)
        withContext(Dispatchers.Main) {
            getImage("$baseUrl/images/${vod.name}_poster.jpg", activity).into(activity.posterImage)
            activity.titleTextView.text = vod.portugueseTitle
            activity.descriptionTextView.text = vod.description
            activity.durationTextView.text = activity.getString(R.string.details_duration, vod.videoDuration / 60)
            activity.genreTextView.text = vod.genre
            activity.priceTextView.text = activity.currencyFormat.format(vod.price)
            val episodes = vod.episodes.orEmpty()
            if (episodes.isNotEmpty()) {
                val row = ArrayObjectAdapter(VodDetailPosterPresenter(baseUrl))
                row.addAll(0, episodes)
                activity.episodeFragment.items.add(ListRow(row))
            }
            if (bought) activity.startTimeoutCountdown()
        }
    }
}
