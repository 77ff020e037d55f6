/*
 * Binds poster cards for a Leanback row. It works like the banner presenter, but its cards are
 * sized through the Common percentage helpers and it loads a poster instead of a banner. The item
 * must be a VodDTO, because the selling check asserts it is not null. When selfFocusUp is set, the
 * card also becomes its own "up" focus target.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.utils.Common
import br.cdn.tv.br.stbnative.utils.getImage
import cache.ImageCachePolicy

class FocusablePosterPresenter(private val selfFocusUp : Boolean, private val imageBaseUrl: String) :  Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val vod = item as? VodDTO
        val cardImage = viewHolder!!.view?.findViewById<ImageView>(R.id.poster_image)
        val sellingLabel = viewHolder.view?.findViewById<ImageView>(R.id.vod_is_onsale)
        // The poster path is the base, "/images/", the item name and "_poster.jpg_240_340".
        val url = imageBaseUrl + "/images/" + vod?.name + "_poster.jpg" + "_240_340"
        // Setting both visibility states each bind keeps recycled cards from showing a stale
        // on-sale badge.
        sellingLabel!!.visibility = if (vod!!.selling) View.VISIBLE else View.GONE
        if(selfFocusUp){
            // Pressing "up" keeps the focus on this card
            viewHolder.view.id = View.generateViewId()
            viewHolder.view.also {
                it.nextFocusUpId = it.id
            }
        }
        // The load is cropped to fill poster_image, and default_background appears if the request
        // fails.
        getImage(url, viewHolder.view?.context!!).centerCrop()
            .error(R.drawable.default_background)
            .apply(ImageCachePolicy.strategy())
            .into(cardImage!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val cardView = LayoutInflater.from(parent?.context).inflate(R.layout.image_card_view, parent, false)
        val layoutParams = cardView.layoutParams
        // It uses the same image_card_view layout as search results, sized with 12 and 32 where
        // search results use 14 and 36.
        layoutParams.width = Common.getWidthInPercent(parent!!.context, 12)
        layoutParams.height = Common.getHeightInPercent(parent.context, 32)
        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
