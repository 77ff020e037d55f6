package br.cdn.tv.br.stbnative.utils

import androidx.media3.common.Format

object QualityResolver {
    /** Label of the playing track: "Audio" for an audio-only channel, else by the video height. */
    fun formatLabel(format: Format, aOnly: Boolean?): String = when {
        aOnly == true -> "Audio"
        format.height >= 2160 -> "4K"
        format.height >= 1080 -> "Full HD"
        format.height >= 720 -> "HD"
        format.height > 0 -> "SD"
        else -> ""
    }
}
