package ui

import br.cdn.tv.br.stbnative.presentation.VodActivity

/**
 * 0: a section was shown, so the nav bar collapses; 1: the bar has started to expand, so the menu
 * labels slide in; 3: the token refresh is due.
 */
class ActivityRunnable(private val activity: VodActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> activity.collapseNavBar()
            1 -> {
                activity.animateMenuItems(activity.btnSearch, false, 200)
                activity.animateMenuItems(activity.btnHome, false, 200)
                activity.animateMenuItems(activity.btnTv, false, 200)
            }
            3 -> activity.refreshAuthToken()
        }
    }
}
