package br.cdn.tv.br.stbnative.presentation.auth

/** lifetime is the token's validity in seconds. */
data class AuthResponseDTO(val token: String = "", val refreshToken: String = "", val lifetime: Int = 0)
