package ui

import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import token.TokenRefresher

/**
 * Runs on IO: trades the refresh token for new tokens, stores them ("rtoken" and the "userData"
 * JSON) and schedules the next refresh from the new lifetime. A refused refresh keeps the stored
 * tokens and schedules nothing.
 */
class RefreshTokenCoroutine(private val tokenRefresher: TokenRefresher,
                            private val refreshToken: String?,
                            private val activity: VodActivity,
                            private val ref: Ref.ObjectRef<AuthResponseDTO?>,
                            private val editor: SharedPreferences.Editor) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ref.element = tokenRefresher.refresh(refreshToken).data ?: return
        editor.putString("rtoken", ref.element!!.refreshToken)
            .putString("userData", Gson().toJson(ref.element))
            .apply()
        activity.scheduleTokenRefresh()
    }
}
