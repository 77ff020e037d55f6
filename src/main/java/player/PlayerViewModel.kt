package player

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelDTO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlayerViewModel(val preferences: SharedPreferences, val repository: ChannelRepository) : ViewModel() {
    /** First: the list call has answered; second: its channels (none when it was refused). */
    val allChannels = MutableStateFlow(false to emptyList<ChannelDTO>())

    /** On while "hide" mode keeps channels rated at or above "ratingLimit" out of the list. */
    val lockState = MutableStateFlow(preferences.getString("parentalMode", "") == "hide")

    val filteredChannels: StateFlow<Pair<Boolean, List<ChannelDTO>>> =
        combine(allChannels, lockState) { (loaded, channels), locked ->
            val limit = preferences.getInt("ratingLimit", 18)
            loaded to if (locked) channels.filter { it.rating < limit } else channels
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false to emptyList())

    /** The id of the channel being played. */
    var currentId = 0

    fun loadChannels(token: String) {
        viewModelScope.launch {
            allChannels.value = true to repository.getChannels(token).data.orEmpty()
        }
    }

    fun epgChannel(id: Int) = allChannels.value.second.first { it.id == id }

    fun ratedChannel(id: Int) = epgChannel(id)

    fun channelByName(name: String) = allChannels.value.second.first { it.name == name }
}
