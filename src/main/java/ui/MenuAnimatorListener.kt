package ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Shows a menu label while it slides and hides it once it has faded out. */
class MenuAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        if (view.alpha == 0f) view.visibility = View.INVISIBLE
    }
}
