package listeners

import androidx.activity.OnBackPressedCallback
import br.cdn.tv.br.stbnative.presentation.DetailActivity

/** 11: back from the episode list leaves the details screen. */
class BackPressedCallback(private val activity: DetailActivity, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            11 -> activity.finish()
        }
    }
}
