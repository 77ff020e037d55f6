package ui

import android.content.Intent
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.player.PlaybackActivity

/** 0: one second of the countdown (5s, 4s, ...), then the VOD plays; 1: the VOD plays now. */
class CountdownRunnable(private val activity: DetailActivity, private val kind: Int) : Runnable {
    override fun run() {
        // A countdown still pending when the screen is left never starts playback.
        if (activity.isFinishing || activity.isDestroyed) return
        when (kind) {
            0 -> {
                activity.timeoutSeconds--
                if (activity.timeoutSeconds > 0) {
                    activity.timeoutTextView.text = "${activity.timeoutSeconds}s"
                    activity.timeoutHandler.postDelayed(this, 1000)
                } else {
                    activity.timeoutTextView.text = ""
                    CountdownRunnable(activity, 1).run()
                }
            }
            1 -> activity.startActivity(Intent(activity, PlaybackActivity::class.java).apply {
                putExtra("vodName", activity.vodName)
                putExtra("vodTitle", activity.vodTitle)
            })
        }
    }
}
