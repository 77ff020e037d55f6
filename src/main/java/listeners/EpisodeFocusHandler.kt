package listeners

import android.view.View
import br.cdn.tv.br.stbnative.presentation.DetailActivity

/** 2: the info panel gives its room to the episode list while the list has the focus. */
class EpisodeFocusHandler(private val activity: DetailActivity, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        when (kind) {
            2 -> activity.infoLayout.visibility = if (focused) View.GONE else View.VISIBLE
        }
    }
}
