package bindings

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The login form's views, looked up by LoginActivity. */
class LoginBinding(
    val root: ConstraintLayout,
    val providerEditText: AppCompatTextView,
    val backgroundImage: AppCompatImageView,
    val passwordEditText: EditText,
    val usernameEditText: EditText,
    val overlayImage: ImageView,
    val loginButton: Button,
    val progressBar: ProgressBar,
    val termsText: TextView
)
