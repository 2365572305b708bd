/*
 * Checks that an extractor finds the URL quoted after the chosen quality's marker in page text,
 * and keeps it only when a loopback server answers that URL with a 2xx status.
 */
package video.quality

import app.livecheck.LoopbackServer
import network.UrlChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import parser.GeoJsonParser
import state.State

class QualityExtractorTest {
    @Test
    fun findsTheUrlAfterTheChosenQualitysMarkerWhenTheServerAnswers2xx() {
        // The HD path answers 200 and the SD path answers 404.
        LoopbackServer("/hd.mp4" to Triple(200, "video/mp4", "v"), "/sd.mp4" to Triple(404, "text/plain", "no")).use { server ->
            val page = "x,sd_src:\"${server.url("/sd.mp4")}\",hd_src:\"${server.url("/hd.mp4")}\",y"
            val extractor = QualityExtractor(State(), GeoJsonParser(), UrlChecker())
            extractor.quality = Quality.HD
            assertEquals(server.url("/hd.mp4"), extractor.parse(page).url)
            extractor.quality = Quality.SD
            // The SD URL is found but answers 404, so url is null.
            assertNull(extractor.parse(page).url)
            // Text without a marker gives a null url.
            assertNull(extractor.parse("no marker here").url)
        }
    }
}
