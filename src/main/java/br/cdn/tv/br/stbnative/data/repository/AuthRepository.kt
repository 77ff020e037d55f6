/*
 * Posts the username and password as a JSON object to /auth/login on the configured base URL, and
 * wraps the parsed AuthResponseDTO, or any failure, in a Resource.
 */
package br.cdn.tv.br.stbnative.data.repository

import br.cdn.tv.br.stbnative.data.remote.Http
import br.cdn.tv.br.stbnative.presentation.auth.AuthResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

class AuthRepository(private val config: Config) {
    /** Error with the server's message when the user or password is refused. */
    suspend fun login(user: String, password: String): Resource<AuthResponseDTO> = Http.resource {
        Http.fetch("${config.get(PropertiesEnum.BASE_URL)}/auth/login", mapOf("username" to user, "password" to password))
    }
}
