/*
 * On each downstream format change, this listener stores on the fragment a quality label that
 * QualityResolver builds from the track format and the audio-only flag. Events without a track
 * format are skipped.
 */
package player

import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaLoadData
import br.cdn.tv.br.stbnative.utils.QualityResolver

class QualityAnalyticsListener(private val fragment: PlayerFragment, private val aOnly : Boolean?) : AnalyticsListener {
    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        val format = mediaLoadData.trackFormat ?: return
        val label = QualityResolver.formatLabel(format, this.aOnly)
        fragment.qualityLabel = label

    }

}
