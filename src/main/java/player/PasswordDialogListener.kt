package player

import android.content.DialogInterface

/** Does nothing: the password check is the button's own click listener, set after show(). */
class PasswordDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
