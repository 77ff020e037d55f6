/*
 * VOD calls against the configured base URL: rows, search, details and the purchase check. baseUrl
 * is a getter, so each call reads Config again. search and getDetails URL-encode their argument
 * into the query string.
 */
package br.cdn.tv.br.stbnative.data.repository

import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.data.remote.Http
import br.cdn.tv.br.stbnative.data.remote.responses.VODFullInfo
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

class VodService(private val config: Config, pref: SharedPreferences) {
    private val baseUrl get() = config.get(PropertiesEnum.BASE_URL)

    /** Home rows in the server's order: row title -> its VODs. */
    suspend fun getRows(): Resource<Map<String, List<VodDTO>>> = Http.resource { Http.fetch("$baseUrl/vod/rows") }

    suspend fun search(query: String): Resource<List<VodSearchDTO>> =
        Http.resource { Http.fetch("$baseUrl/vod/search?q=${Http.encode(query)}") }

    suspend fun getDetails(name: String): Resource<VODFullInfo> =
        Http.resource { Http.fetch("$baseUrl/vod/details?name=${Http.encode(name)}") }

    /** SUCCESS only when the server says the VOD is bought; ERROR otherwise, and when unreachable. */
    suspend fun verifyVodBought(name: String): ResourceSuccessError {
        val result = Http.successError { Http.fetch<Map<String, Boolean>>("$baseUrl/vod/bought?name=${Http.encode(name)}")["bought"] }
        // Only a literal true under "bought" stays SUCCESS. A false, a missing key or a null
        // becomes ERROR with data false and "not bought". A failed call keeps its own ERROR and
        // message.
        return if (result.status == Status.SUCCESS && result.data != true) ResourceSuccessError(Status.ERROR, false, "not bought") else result
    }
}
