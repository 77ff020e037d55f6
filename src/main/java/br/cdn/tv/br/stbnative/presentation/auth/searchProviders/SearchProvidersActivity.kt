/*
 * Lets the user search for and choose a provider, then hands the choice back to the screen that
 * started it. onCreate builds SearchProvidersBinding by assigning each inflated view, then
 * collects viewModel.providers, building a new ProviderAdapter for every emitted list and
 * switching the empty state. Typed text goes to SearchTextWatcher and editor actions go to
 * EditorActionHandler, and both are given this activity. loginClick stores the provider name under
 * "providerEdge", sets the base URL from provider.edge and finishes with RESULT_OK.
 */
package br.cdn.tv.br.stbnative.presentation.auth.searchProviders

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.di.manager.BaseUrlManager
import br.cdn.tv.br.stbnative.data.remote.responses.Provider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import layouts.SearchProvidersBinding
import app.search.EditorActionHandler
import app.search.ProviderAdapter
import app.search.ProviderListActionListener
import app.search.ProviderSelectionListener
import app.search.ProvidersViewModel
import app.search.SearchTextWatcher

@AndroidEntryPoint
class SearchProvidersActivity : Hilt_SearchProvidersActivity(),
    ProviderListActionListener, ProviderSelectionListener {

    @Inject
    lateinit var baseUrlManager: BaseUrlManager
    val viewModel: ProvidersViewModel by viewModels()
    lateinit var providersAdapter: ProviderAdapter
    lateinit var preferences: SharedPreferences
    lateinit var binding: SearchProvidersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_search_providers, null, false)
        // Builds the error thrown when a required view is missing from the layout
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // Every id checked here, logo_image included, must exist in the layout, or the missingView
        // error is thrown.
        val actionButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.clear_button)
            ?: throw missingView(R.id.clear_button)
        val backgroundImage = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.background_image)
            ?: throw missingView(R.id.background_image)
        val overlayImage = ViewBindings.findChildViewById<ImageView>(view, R.id.overlay_image)
            ?: throw missingView(R.id.overlay_image)
        ViewBindings.findChildViewById<ImageView>(view, R.id.logo_image)
            ?: throw missingView(R.id.logo_image)
        val providersList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.providers_list)
            ?: throw missingView(R.id.providers_list)
        val searchInput = ViewBindings.findChildViewById<EditText>(view, R.id.search_input)
            ?: throw missingView(R.id.search_input)
        val emptyText = ViewBindings.findChildViewById<TextView>(view, R.id.empty_text)
            ?: throw missingView(R.id.empty_text)
        val layout = view as ConstraintLayout
        // All properties are assigned before setContentView reads binding.root.
        val searchBinding = SearchProvidersBinding()
        searchBinding.root = layout
        searchBinding.actionButton = actionButton
        searchBinding.backgroundImage = backgroundImage
        searchBinding.overlayImage = overlayImage
        searchBinding.providersList = providersList
        searchBinding.searchInput = searchInput
        searchBinding.emptyText = emptyText
        binding = searchBinding
        setContentView(binding.root)

        // Set before the collector below supplies an adapter, so the list can lay out its first
        // results as soon as they arrive.
        binding.providersList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Configuração do Observador
        lifecycleScope.launch {
            viewModel.providers.collect { providers ->
                providersAdapter = ProviderAdapter(
                    providers,
                    this@SearchProvidersActivity,
                    this@SearchProvidersActivity
                )
                binding.providersList.adapter = providersAdapter
                showEmptyState(providers.isEmpty())
            }
        }

        // Foco e input inicial
        binding.searchInput.requestFocus()
        binding.searchInput.addTextChangedListener(
            SearchTextWatcher(this)
        )

        // Finishes without setResult, so the caller gets RESULT_CANCELED; LoginActivity re-reads
        // the stored provider in either case.
        onBackPressedDispatcher.addCallback(this) {
            finish()
        }

        binding.searchInput.apply {
            setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            setOnEditorActionListener(
                EditorActionHandler(this@SearchProvidersActivity)
            )
        }

        binding.actionButton.apply {
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    manager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            setOnClickListener {
                // Clearing the text is an edit, so SearchTextWatcher sees it just like typed
                // input.
                binding.searchInput.text.clear()
            }
        }

        // Uses the same lookup as the login screen: when getIdentifier returns 0, the overlay is
        // shown and ic_background_image is set as the background instead.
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

    }

    /**
     * The list is made INVISIBLE rather than GONE, so it keeps its place in the layout while the
     * empty text shows; when results exist, the empty text is GONE and takes no space.
     */
    override fun showEmptyState(isEmpty: Boolean) {
        binding.apply {
            if (isEmpty) {
                emptyText.visibility = View.VISIBLE
                providersList.visibility = View.INVISIBLE
            } else {
                emptyText.visibility = View.GONE
                providersList.visibility = View.VISIBLE
            }
        }
    }

    /** Remembers the chosen provider for the login form, points the app at its server and returns. */
    override fun loginClick(provider: Provider) {
        // Stores the provider's name, not its edge value, under "providerEdge"; LoginActivity
        // reads this key to fill its provider field.
        preferences.edit().putString("providerEdge", provider.name).apply()
        baseUrlManager.setBaseUrl(provider.edge)
        // RESULT_OK is set before finish so the caller receives it.
        setResult(RESULT_OK)
        finish()
    }
}
