/*
 * Animator listener that, once its animation ends, has the VodActivity call animateMenuItems on
 * btnSearch, btnHome and btnTv in that order, each with the same arguments true and 200L.
 */
package app.back;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import br.cdn.tv.br.stbnative.presentation.VodActivity;

/**
 * Mode 5 ends the nav bar collapse: the menu labels slide out and fade.
 */
public final class NavBarAnimatorListener extends AnimatorListenerAdapter {
    public final VodActivity activity;
    public final int mode;

    public NavBarAnimatorListener(VodActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animateMenuItems(activity.btnSearch, true, 200L);
        activity.animateMenuItems(activity.btnHome, true, 200L);
        activity.animateMenuItems(activity.btnTv, true, 200L);
    }
}
