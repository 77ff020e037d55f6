package cache

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object ImageCachePolicy {
    /** Keeps both the downloaded and the resized image on disk. */
    fun strategy(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
}
