/*
 * Binds continue-watching cards for a Leanback row: onCreateViewHolder inflates the card and sizes
 * it from the screen, and onBindViewHolder fills in the title, a progress bar scaled to the
 * watched share and a thumbnail loaded from imageBaseUrl. The bar is measured against the explicit
 * width of the continue_watch_layout container, so that container needs its width set in its
 * layout params.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.utils.getImage
import cache.ImageCachePolicy
import util.PercentUtils

class ContinueWatchingPresenter(private val selfFocusUp : Boolean, private val imageBaseUrl: String) :  Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val vod = item as? VodDTO
        val title = viewHolder?.view?.findViewById<TextView>(R.id.image_card_title)
        val cardImage = viewHolder?.view?.findViewById<ImageView>(R.id.poster_image)
        val watchingContentProgress = viewHolder?.view?.findViewById<View>(R.id.content_progress)
        val parent = viewHolder?.view?.findViewById<LinearLayout>(R.id.continue_watch_layout)
        val url = imageBaseUrl + "/images/" + vod?.name + "_thumbnail.png_640_360"
        // The title falls back to portugueseTitle only when multimediaTitle is exactly empty.
        title?.text = if(vod?.multimediaTitle != "") vod?.multimediaTitle else vod?.portugueseTitle
        if(vod != null){
            // Progress bar width follows the watched share of the video
            val percentage = PercentUtils.calculatePercent(vod.time.toDouble()*100/vod.videoDuration.toDouble())
            val completeLayoutWidth = parent?.layoutParams?.width!!
            watchingContentProgress?.visibility = View.VISIBLE
            // In integer pixels the bar is the container width times the percentage over 100, so
            // 480 px at 25 gives 120 px.
            watchingContentProgress?.layoutParams?.width = (completeLayoutWidth * percentage) / 100
        }
        // Every bind assigns a freshly generated id, so nextFocusUpId always matches the card's
        // current id.
        if(selfFocusUp){
            viewHolder!!.view.id = View.generateViewId()
            viewHolder.view.also {
                it.nextFocusUpId = it.id
            }
        }
        getImage(url, viewHolder!!.view?.context!!).centerCrop()
            .error(R.drawable.default_background)
            .apply(ImageCachePolicy.strategy())
            .into(cardImage!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val cardView = LayoutInflater.from(parent?.context).inflate(R.layout.continue_watch_layout, parent, false)
        val layoutParams = cardView.layoutParams
        // On a 1920x1080 screen the card is 480 by 280 px, because integer division drops the .8
        // of 280.8.
        layoutParams.width = parent!!.context.resources.displayMetrics.widthPixels * 25 / 100
        layoutParams.height = parent.context.resources.displayMetrics.heightPixels * 26 / 100
        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
