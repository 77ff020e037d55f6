/*
 * Creates a view model by matching the requested class exactly. ProvidersViewModel,
 * ProviderViewModel and PlayerViewModel each get a fresh repository built over a new Config of the
 * shared context and preferences. Any other class is made through its no-argument constructor.
 */
package app.components

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.search.ProvidersViewModel
import br.cdn.tv.br.stbnative.data.repository.AuthRepository
import br.cdn.tv.br.stbnative.data.repository.ProviderRepository
import br.cdn.tv.br.stbnative.utils.Config
import login.ProviderViewModel
import player.ChannelRepository
import player.PlayerViewModel

/**
 * The default factory of every activity and fragment: builds the app's view models with what they
 * need from the singleton component.
 */
class ViewModelFactory(private val singletons: SingletonComponentImpl) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Read once per create call; the same SharedPreferences instance goes into the Config and,
        // for ProviderViewModel and PlayerViewModel, also straight into the view model.
        val preferences = singletons.sharedPreferencesProvider.get() as SharedPreferences
        return when (modelClass) {
            ProvidersViewModel::class.java -> ProvidersViewModel(ProviderRepository(Config(singletons.context, preferences)))
            ProviderViewModel::class.java -> ProviderViewModel(AuthRepository(Config(singletons.context, preferences)), preferences)
            PlayerViewModel::class.java -> PlayerViewModel(preferences, ChannelRepository(Config(singletons.context, preferences)))
            else -> modelClass.getDeclaredConstructor().newInstance()
        } as T
    }
}
