/*
 * Wraps the inflated fragment_player view and finds its player, progress, message, EPG and quality
 * views once, at construction.
 */
package br.cdn.tv.br.stbnative.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import br.cdn.tv.br.stbnative.R

/** The views of layout fragment_player. */
class FragmentPlayerBinding(val root: View) {
    val playerView: PlayerView = root.findViewById(R.id.player_view)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val messageText: TextView = root.findViewById(R.id.message_text)
    val epgText: TextView = root.findViewById(R.id.epg_text)
    val qualityText: TextView = root.findViewById(R.id.quality_text)

    companion object {
        // attachToRoot is false, so parent only supplies layout params, and the caller must add
        // root to a parent itself.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            FragmentPlayerBinding(inflater.inflate(R.layout.fragment_player, parent, false))
    }
}
