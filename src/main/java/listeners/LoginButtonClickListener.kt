package listeners

import android.view.View
import android.widget.EditText
import br.cdn.tv.br.stbnative.R
import player.PlayerFragment

/**
 * Kind 5 (the only kind used) checks the parental password typed into input: the right one closes
 * the dialog and plays the stopped channel, a wrong one is refused and the dialog stays.
 */
class LoginButtonClickListener(
    private val kind: Int,
    private val input: EditText,
    private val fragment: PlayerFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (input.text.toString() == fragment.viewModel.preferences.getString("parentalPassword", "0000")) {
            fragment.passwordDialog?.dismiss()
            fragment.exoPlayer.prepare()
            fragment.exoPlayer.play()
        } else {
            input.text.clear()
            input.error = fragment.getString(R.string.livetv_wrong_password)
        }
    }
}
