package h2

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import i2.h0_2
import org.junit.Assert.assertEquals
import org.junit.Test
import t1.w_2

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
        PlayerEventTask(h0_2(w_2(w_2.Player(collector))), 4096, 50L, 7L, 1).run()
        assertEquals(listOf("underrun 4096 50 7"), events)
    }
}
