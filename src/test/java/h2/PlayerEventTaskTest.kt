/*
 * Checks that PlayerEventTask, with a kind other than the bandwidth sample, passes its three
 * numbers in order through AudioEventDispatcher and ComponentListener to the collector's
 * onAudioUnderrun.
 */
package h2

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import i2.AudioEventDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import t1.ComponentListener

class PlayerEventTaskTest {
    @Test
    fun otherKindsThanTheBandwidthSampleReportAnAudioUnderrun() {
        val events = mutableListOf<String>()
        val collector = DefaultAnalyticsCollector()
        collector.listeners += object : DefaultAnalyticsCollector.Listener {
            override fun onAudioUnderrun(bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
                events += "underrun $bufferSize $bufferSizeMs $elapsedSinceLastFeedMs"
            }
        }
        // The last argument, 1, is the kind; 4096, 50 and 7 arrive as buffer size, buffer
        // milliseconds and time since the last feed.
        PlayerEventTask(AudioEventDispatcher(ComponentListener(ComponentListener.Player(collector))), 4096, 50L, 7L, 1).run()
        assertEquals(listOf("underrun 4096 50 7"), events)
    }
}
