package tasks

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import br.cdn.tv.br.stbnative.presentation.DetailActivity

/** 20: the loading animation fills the poster until the details load replaces it. */
class DrawableUiRunnable(private val kind: Int, private val activity: DetailActivity, private val drawable: Drawable?) : Runnable {
    override fun run() {
        when (kind) {
            20 -> {
                activity.posterImage.setImageDrawable(drawable)
                (drawable as? Animatable)?.start()
            }
        }
    }
}
