/*
 * Binds wide banner cards for a Leanback row. onCreateViewHolder inflates image_card_view and
 * sizes it from the display metrics. onBindViewHolder toggles the on-sale badge from the item's
 * selling flag, can make "up" focus return to the card, and loads the banner into poster_image.
 * The item must be a VodDTO, because the selling check asserts it is not null.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.utils.getImage
import cache.ImageCachePolicy

class FocusableBannerPresenter(private val selfFocusUp : Boolean, private val imageBaseUrl: String) :  Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        val vod = item as? VodDTO
        val cardImage = viewHolder!!.view!!.findViewById<ImageView>(R.id.poster_image)
        val sellingLabel = viewHolder.view?.findViewById<ImageView>(R.id.vod_is_onsale)
        // The banner path is the base, "/images/", the item name and "_banner.jpg_1920_480".
        val url = imageBaseUrl + "/images/" + vod?.name + "_banner.jpg" + "_1920_480"
        // The badge is shown or hidden on every bind, so a recycled card never keeps the previous
        // item's badge.
        sellingLabel!!.visibility = if (vod!!.selling) View.VISIBLE else View.GONE
        if(selfFocusUp){
            // Pressing "up" keeps the focus on this card
            viewHolder.view.id = View.generateViewId()
            viewHolder.view.also {
                it.nextFocusUpId = it.id
            }
        }
        // When the load fails, default_background is shown in its place.
        getImage(url, viewHolder.view?.context!!).centerCrop()
            .error(R.drawable.default_background)
            .apply(ImageCachePolicy.strategy())
            .into(cardImage!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val cardView = LayoutInflater.from(parent?.context).inflate(R.layout.image_card_view, parent, false)
        val layoutParams = cardView.layoutParams
        // On a 1920x1080 screen the banner is 1728 by 432 px.
        layoutParams.width = parent!!.context.resources.displayMetrics.widthPixels * 90 / 100
        layoutParams.height = parent.context.resources.displayMetrics.heightPixels * 40 / 100
        return ViewHolder(cardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
