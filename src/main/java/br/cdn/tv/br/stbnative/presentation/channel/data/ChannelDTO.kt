package br.cdn.tv.br.stbnative.presentation.channel.data

/** An entry of the channel list; poster is a path under the base URL. */
data class ChannelDTO(val id: Int, val name: String, val poster: String?, val rating: Int, val epg: String?)
