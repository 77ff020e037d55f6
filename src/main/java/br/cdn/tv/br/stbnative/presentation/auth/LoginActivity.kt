/*
 * Shows the sign-in form: the user picks a provider on a separate search screen, types a username
 * and password, and signs in. onCreate builds LoginBinding by hand from the inflated layout, wires
 * the listeners, and restores the last provider name from the shared preference key
 * "providerEdge", which the search screen writes before it returns. A login click puts the form
 * into a loading state and runs providerViewModel.authenticate in lifecycleScope. Success opens
 * MainActivity and closes this screen, while each message from providerViewModel.errorMessage
 * undoes the loading state through showErrorSnackbar.
 */
package br.cdn.tv.br.stbnative.presentation.auth

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.viewbinding.ViewBindings
import bindings.LoginBinding
import br.cdn.tv.br.stbnative.R
import com.google.android.material.snackbar.Snackbar
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.presentation.MainActivity
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import login.ProviderViewModel
import providers.SearchProvidersViewModel
import app.search.ProvidersViewModel

@UnstableApi
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    private val TAG = "LoginActivity"
    /**
     * Assigned in onCreate before setContentView; every listener and both companion helpers read
     * it, so none of them may run before that assignment.
     */
    private lateinit var binding: LoginBinding
    private val authViewModel: ProvidersViewModel by viewModels()
    private val searchViewModel: SearchProvidersViewModel by viewModels()
    val providerViewModel: ProviderViewModel by viewModels()

    @Inject
    lateinit var pref: SharedPreferences
    @Inject
    lateinit var baseUrlManager: BaseUrlManager

    /**
     * The provider click listener is set before this is assigned, which works because the listener
     * reads it only when clicked; registration still has to happen in onCreate, before the
     * activity is started.
     */
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>
    /**
     * Holds the latest login coroutine; because it runs in lifecycleScope, it is cancelled when
     * the activity is destroyed.
     */
    private var loginJob: Job? = null

    companion object {
        /**
         * Undoes the loading state set by the login click handler: it re-enables the three inputs,
         * hides the progress bar and brings the button back, then shows the string resource at the
         * top.
         */
        fun showErrorSnackbar(activity: LoginActivity, messageResId: Int) =
            activity.run {
                binding.providerEditText.isEnabled = true
                binding.usernameEditText.isEnabled = true
                binding.passwordEditText.isEnabled = true
                binding.progressBar.visibility = View.GONE
                binding.loginButton.visibility = View.VISIBLE
                showSnackbar(binding.root, getString(messageResId))
            }

        /**
         * Moves the long snackbar to the top of its parent by rewriting the gravity in its frame
         * layout parameters before showing it.
         */
        fun showSnackbar(view: View, message: String) {
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
            val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.TOP
            snackbar.view.layoutParams = layoutParams
            snackbar.show()
        }
    }

    private fun hideKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            currentFocus?.windowToken,
            0
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_login, null, false)
        // Builds the error thrown when a required view is missing from the layout
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // Each lookup throws the missingView error when its id is absent, so the layout must
        // contain all ten ids checked here, including logo_image and login_title, which are
        // checked but not kept.
        val providerText = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.provider_edit_text)
            ?: throw missingView(R.id.provider_edit_text)
        val layout = view as ConstraintLayout
        val backgroundImage = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.background_image)
            ?: throw missingView(R.id.background_image)
        val passwordText = ViewBindings.findChildViewById<EditText>(view, R.id.password_edit_text)
            ?: throw missingView(R.id.password_edit_text)
        val usernameText = ViewBindings.findChildViewById<EditText>(view, R.id.username_edit_text)
            ?: throw missingView(R.id.username_edit_text)
        val overlayImage = ViewBindings.findChildViewById<ImageView>(view, R.id.overlay_image)
            ?: throw missingView(R.id.overlay_image)
        ViewBindings.findChildViewById<ImageView>(view, R.id.logo_image)
            ?: throw missingView(R.id.logo_image)
        val loginButton = ViewBindings.findChildViewById<Button>(view, R.id.login_button)
            ?: throw missingView(R.id.login_button)
        ViewBindings.findChildViewById<TextView>(view, R.id.login_title)
            ?: throw missingView(R.id.login_title)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
            ?: throw missingView(R.id.progress_bar)
        val termsText = ViewBindings.findChildViewById<TextView>(view, R.id.terms_text)
            ?: throw missingView(R.id.terms_text)
        // The arguments are positional, so their order has to follow the LoginBinding constructor.
        binding = LoginBinding(
            layout,
            providerText,
            backgroundImage,
            passwordText,
            usernameText,
            overlayImage,
            loginButton,
            progressBar,
            termsText
        )
        setContentView(binding.root)

        // Permitir requisições de rede na thread principal
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        // Configurar movimento de link
        binding.termsText.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        lifecycleScope.launch {
            // Runs for the activity's lifetime; each emitted string resource id restores the form
            // and shows that message.
            providerViewModel.errorMessage.collect { messageResId ->
                showErrorSnackbar(this@LoginActivity, messageResId)
            }
        }        // Provider button click listener
        // The chosen provider comes back through the shared preference read in activityLauncher's
        // callback, not through the result intent.
        binding.providerEditText.setOnClickListener {
            activityLauncher.launch(
                Intent(
                    this,
                    SearchProvidersActivity::class.java
                )
            )
        }

        // Register Activity Result Launcher
        activityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
                val providerName = pref.getString("providerEdge", "")?.trim()
                // The result code is ignored, so the name is re-read even when the search screen
                // was left with Back. A stored " Alpha " becomes "Alpha", and an empty or blank
                // value leaves the field unchanged.
                if (!providerName.isNullOrEmpty()) {
                    binding.providerEditText.text = providerName
                }
            }

        // Pans the window so the focused field stays above the soft keyboard instead of resizing
        // the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI visibility flag on the
        // decor view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

        // Declared inside onCreate so it can reach binding, and called only after binding is
        // assigned. getIdentifier returns 0 when no drawable has that name: a found drawable
        // becomes the image and the overlay is hidden; otherwise the overlay is shown and
        // ic_background_image is set as the background, not as the image.
        fun Context.setDrawableByName(view: ImageView, drawableName: String) {
            val drawableId =
                resources.getIdentifier(drawableName, "drawable", packageName)
            if (drawableId != 0) {
                val drawable = ContextCompat.getDrawable(this, drawableId)
                view.setImageDrawable(drawable).also {
                    binding.overlayImage.visibility = View.INVISIBLE
                }
            } else {
                Log.e("setDrawableByName", "Drawable not found: $drawableName")
                binding.overlayImage.visibility = View.VISIBLE
                binding.backgroundImage.setBackgroundDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_background_image)
                )
            }
        }

        setDrawableByName(binding.backgroundImage, "stb_native_background")

        binding.usernameEditText.apply {
            // Centers the text while the field has focus and aligns it to the start otherwise; the
            // login button and the provider field follow the same pattern.
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.usernameEditText.gravity = Gravity.CENTER
                } else {
                    binding.usernameEditText.gravity = Gravity.START
                }
            }
        }

        binding.loginButton.apply {
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    binding.loginButton.gravity = Gravity.CENTER
                } else {
                    binding.loginButton.gravity = Gravity.START
                }
            }

            // Enters the loading state that showErrorSnackbar undoes; hiding the button also
            // blocks a second click while a login is running.
            setOnClickListener {
                hideKeyboard()
                binding.passwordEditText.isEnabled = false
                binding.usernameEditText.isEnabled = false
                binding.providerEditText.isEnabled = false
                binding.progressBar.visibility = View.VISIBLE
                binding.loginButton.visibility = View.GONE
                val username = binding.usernameEditText.text.toString()
                val password = binding.passwordEditText.text.toString()
                // authenticate suspends and returns whether sign-in worked. Both values are
                // trimmed, so " bob " is sent as "bob". On false this block does nothing, so the
                // form stays disabled until errorMessage emits.
                loginJob = lifecycleScope.launch {
                    if (providerViewModel.authenticate(username.trim(), password.trim())) {
                        // Signed in: live TV replaces the form
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }
                }
            }
        }
        binding.providerEditText.apply {
            // Focus is requested before the listener below is attached, so this first focus does
            // not swap the background drawable.
            requestFocus()
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    binding.providerEditText.gravity = Gravity.CENTER
                } else {
                    binding.providerEditText.gravity = Gravity.START

                }
                view.setBackgroundResource(if (hasFocus) R.drawable.background_input_focused else R.drawable.background_input_normal)
            }
        }

        // Restores the last chosen provider at start; unlike the result callback, this value is
        // not trimmed.
        val savedProviderName = pref.getString("providerEdge", "")
        if (!savedProviderName.isNullOrEmpty()) {
            binding.providerEditText.text = savedProviderName
        }
    }

    override fun onPostResume() {
        super.onPostResume()

        // Keeps the keyboard hidden when the provider field has focus on resume, such as after
        // returning from the search screen.
        if (binding.providerEditText.hasFocus()) {
            hideKeyboard()
        }
    }
}
