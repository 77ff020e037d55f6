/*
 * A VOD search result as the /vod/search call returns it.
 */
package br.cdn.tv.br.stbnative.data.remote.responses

data class VodSearchDTO(val name: String?, val portugueseTitle: String?, val selling: Boolean)
