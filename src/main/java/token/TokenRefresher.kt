package token

import android.content.Context
import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.data.remote.Http
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

class TokenRefresher(context: Context, pref: SharedPreferences) {
    private val config = Config(context, pref)

    /** New tokens and lifetime for a refresh token; Error when the server refuses it. */
    suspend fun refresh(refreshToken: String?): Resource<AuthResponseDTO> = Http.resource {
        Http.fetch("${config.get(PropertiesEnum.BASE_URL)}/auth/refresh", mapOf("refreshToken" to refreshToken.orEmpty()))
    }
}
