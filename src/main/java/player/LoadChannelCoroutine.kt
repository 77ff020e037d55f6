/*
 * Fetches a channel from the repository and passes the result on to playback. On success it
 * switches to the main dispatcher to run PlayChannelCoroutine. Any other status logs the message,
 * shows the load error text and sets loadFailed. RetryDismissListener reads that flag later to
 * decide whether to reload.
 */
package player

import android.util.Log
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelDTO
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadChannelCoroutine(private val repository: ChannelRepository,
                           private val fragment: PlayerFragment,
                           private val channel: ChannelData?,
                           private val viewModel: PlayerViewModel,
                           private val channelDto : ChannelDTO?,
                           private val keepPosition : Boolean) {

    suspend fun load() {
        // The id comes from the given channel if there is one, then from the fragment's current
        // channel, and last from the first entry of the full channel list.
        val resource = repository.getChannel(fragment.token!!, channel?.id ?: (fragment.currentChannel?.id
            ?: ((viewModel.allChannels.value.second[0] as ChannelData).id)))
        when (resource.status) {

            Status.SUCCESS -> {
              fragment.loadFailed = false
                withContext(
                    Dispatchers.Main,
                    PlayChannelCoroutine(
                        fragment,
                        resource,
                        channelDto,
                        keepPosition
                    )
                )
            }
            else -> {
                Log.i("PlayerFragment", resource.message.toString())
                fragment.showError(fragment.loadErrorText)
                fragment.loadFailed = true
                withContext(Dispatchers.Main) {
                    fragment.showLoadError()
                }
            }
        }
    }
}
