package login

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.repository.AuthRepository
import br.cdn.tv.br.stbnative.utils.Resource
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Signs the user in at the chosen provider's server. */
class ProviderViewModel(private val authRepository: AuthRepository, private val preferences: SharedPreferences) : ViewModel() {
    private val _errorMessage = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    // String resource ids of the reason a login failed
    val errorMessage: Flow<Int> = _errorMessage

    /**
     * True once signed in: the auth response is stored as "userData" (read by the player and the
     * token refresh) and its refresh token as "rtoken". Otherwise emits the reason and returns false.
     */
    suspend fun authenticate(user: String, password: String): Boolean {
        if (user.isEmpty() || password.isEmpty()) {
            _errorMessage.emit(R.string.login_empty_fields)
            return false
        }
        val result = authRepository.login(user, password)
        if (result !is Resource.Success) {
            _errorMessage.emit(R.string.login_failed)
            return false
        }
        preferences.edit()
            .putString("userData", Gson().toJson(result.data))
            .putString("rtoken", result.data!!.refreshToken)
            .apply()
        return true
    }
}
