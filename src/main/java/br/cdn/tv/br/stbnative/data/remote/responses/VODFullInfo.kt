package br.cdn.tv.br.stbnative.data.remote.responses

/** videoDuration is in seconds; hls is a stream path under the base URL that already carries a query. */
data class VODFullInfo(
    val name: String?,
    val portugueseTitle: String?,
    val description: String?,
    val genre: String?,
    val videoDuration: Int,
    val price: Double,
    val hls: String?,
    val episodes: List<VODFullInfo>?
)
