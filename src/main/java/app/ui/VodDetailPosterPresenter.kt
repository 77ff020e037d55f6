/*
 * Shows the poster on a detail screen. onCreateViewHolder inflates details_card and sizes it
 * through the Common percentage helpers. onBindViewHolder loads the item's poster into
 * details_banner.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.utils.Common
import br.cdn.tv.br.stbnative.utils.getImage
import cache.ImageCachePolicy

class VodDetailPosterPresenter(private val imageBaseUrl: String) :  Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // A hard cast: any item that is not a VODFullInfo throws ClassCastException.
        val vod = item as VODFullInfo
        val cardImage = viewHolder?.view?.findViewById<ImageView>(R.id.details_banner)
        // Unlike the card presenters, this path has no size suffix after "_poster.jpg".
        val url = imageBaseUrl + "/images/" + vod.name + "_poster.jpg"
        getImage(url, viewHolder!!.view.context).centerCrop()
            .error(R.drawable.default_background)
            .apply(ImageCachePolicy.strategy())
            .into(cardImage!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val cardView = LayoutInflater.from(parent!!.context).inflate(R.layout.details_card, parent, false)
        val layoutParams = cardView.layoutParams
        // The size is set with 11 and 29, the smallest of the poster presenters.
        layoutParams.width = Common.getWidthInPercent(parent.context,11)
        layoutParams.height = Common.getHeightInPercent(parent.context, 29)
        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
