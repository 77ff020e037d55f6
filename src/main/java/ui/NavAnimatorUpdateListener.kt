package ui

import android.animation.ValueAnimator
import br.cdn.tv.br.stbnative.presentation.VodActivity

/** Mode 0 collapses and 1 expands the nav bar: both set its width to the animated value. */
class NavAnimatorUpdateListener(private val activity: VodActivity, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.navBar.layoutParams.width = animation.animatedValue as Int
        activity.navBar.requestLayout()
    }
}
