package br.cdn.tv.br.stbnative.data.remote.responses

/** time and videoDuration are in seconds; time is how far the user has watched. */
data class VodDTO(
    val name: String?,
    val multimediaTitle: String?,
    val portugueseTitle: String?,
    val time: Int,
    val videoDuration: Int,
    val selling: Boolean
)
