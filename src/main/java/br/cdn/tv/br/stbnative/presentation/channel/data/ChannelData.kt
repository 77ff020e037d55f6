package br.cdn.tv.br.stbnative.presentation.channel.data

/** hls and dash are paths under the base URL that already carry a query; one of them is set. */
data class ChannelData(
    val id: Int,
    val name: String,
    val aonly: Boolean?,
    val hls: String?,
    val dash: String?,
    val rating: Int,
    val epg: String?
)
