/*
 * Binds search-result cards: each VodSearchDTO gets its on-sale badge toggled and its poster
 * loaded into image_card_view. Unlike the other card presenters, it has no focus option and takes
 * non-null holders and parents.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchDTO
import br.cdn.tv.br.stbnative.utils.Common
import br.cdn.tv.br.stbnative.utils.getImage
import cache.ImageCachePolicy

class SearchResultPresenter(private val imageBaseUrl: String) : Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // A non-VodSearchDTO item becomes null here and then fails the assertion in the selling
        // check.
        val vodSearchDTO = item as? VodSearchDTO
        val cardImage = viewHolder.view?.findViewById<ImageView>(R.id.poster_image)
        val sellingLabel = viewHolder.view?.findViewById<ImageView>(R.id.vod_is_onsale)
        // Search results load the same "_poster.jpg_240_340" file as the focusable posters.
        val url = imageBaseUrl + "/images/" + vodSearchDTO?.name + "_poster.jpg_240_340"
        // The badge is set both ways, so recycled cards never keep an old state.
        sellingLabel!!.visibility = if (vodSearchDTO!!.selling) View.VISIBLE else View.GONE
        getImage(url, viewHolder.view?.context!!).centerCrop()
            .error(R.drawable.default_background)
            .apply(ImageCachePolicy.strategy())
            .into(cardImage!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = LayoutInflater.from(parent.context)
            .inflate(R.layout.image_card_view, parent, false)
        val layoutParams = cardView.layoutParams
        // The card size comes from Common.getWidthInPercent and getHeightInPercent with 14 and 36.
        layoutParams.width = Common.getWidthInPercent(parent.context,14)
        layoutParams.height = Common.getHeightInPercent(parent.context, 36)
        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
