/*
 * Glide helpers. getImage returns a request that has not started yet, so callers can add options
 * before calling into(). loadDrawableFromUrl loads into a custom target that passes the result to
 * a callback.
 */
package br.cdn.tv.br.stbnative.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

fun getImage(url: String, context: Context): RequestBuilder<Drawable> = Glide.with(context).load(url)

/** Calls back with the loaded drawable, or with null when the load fails. */
fun loadDrawableFromUrl(context: Context, url: String, callback: (Drawable?) -> Unit) {
    Glide.with(context).load(url).into(object : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = callback(resource)
        override fun onLoadFailed(errorDrawable: Drawable?) = callback(null)
        // The callback is not told when Glide clears the image.
        override fun onLoadCleared(placeholder: Drawable?) {}
    })
}
