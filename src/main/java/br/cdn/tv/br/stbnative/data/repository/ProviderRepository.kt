/*
 * GETs the provider list from /providers on the configured base URL; request and parse failures
 * come back as Resource.Error instead of being thrown.
 */
package br.cdn.tv.br.stbnative.data.repository

import br.cdn.tv.br.stbnative.data.remote.Http
import br.cdn.tv.br.stbnative.data.remote.responses.Provider
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

class ProviderRepository(private val config: Config) {
    suspend fun getAll(): Resource<List<Provider>> =
        Http.resource { Http.fetch("${config.get(PropertiesEnum.BASE_URL)}/providers") }
}
