/*
 * Fetches one channel or the channel list from the configured server. Each request puts the
 * URL-encoded token in the t query parameter. For example, channel 7 is requested as
 * "<base>/channel?id=7&t=<token>".
 */
package player

import br.cdn.tv.br.stbnative.data.remote.Http
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelDTO
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum

class ChannelRepository(private val config: Config) {
    /**
     * The base URL is read again on every call, so a base URL stored later is picked up.
     */
    private val baseUrl get() = config.get(PropertiesEnum.BASE_URL)

    /** SUCCESS with the ChannelData; ERROR when the token is refused or the channel is unknown. */
    suspend fun getChannel(token: String, id: Int): ResourceSuccessError =
        Http.successError { Http.fetch<ChannelData>("$baseUrl/channel?id=$id&t=${Http.encode(token)}") }

    /**
     * PlayerViewModel treats missing data in this Resource as an empty channel list.
     */
    suspend fun getChannels(token: String): Resource<List<ChannelDTO>> =
        Http.resource { Http.fetch("$baseUrl/channels?t=${Http.encode(token)}") }
}
