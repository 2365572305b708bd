/*
 * Checks how one requirement entry is parsed (a rating name plus download, upload and latency
 * limits) and how a set of entries rates a measured value for each metric, trying the best rating
 * first.
 */
package speedtest.performance

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequirementSetTest {
    /**
     * Each lower rating has looser limits: lower speed minimums and a higher latency maximum.
     */
    private val json = """[
        {"perf":"AWESOME","minDl":50000,"minUl":20000,"maxLat":20},
        {"perf":"VERY_GOOD","minDl":20000,"minUl":10000,"maxLat":50},
        {"perf":"OK","minDl":5000,"minUl":2,"maxLat":100},
        {"perf":"POOR","minDl":0,"minUl":0,"maxLat":100000}]"""

    @Test
    fun requirementParsesAndStopsAtFirstMissingKey() {
        val full = Requirement(JSONObject("""{"perf":"OK","minDl":5,"minUl":2,"maxLat":100}"""))
        assertEquals(Rating.OK, full.rating)
        assertEquals(5L, full.valueFor(Metric.DOWNLOAD))
        assertEquals(2L, full.valueFor(Metric.UPLOAD))
        assertEquals(100L, full.valueFor(Metric.LATENCY))
        // minDl is missing, so parsing stops there: maxLatency has already been read as 100, but
        // minUpload stays 0 even though its key is present.
        val partial = Requirement(JSONObject("""{"perf":"OK","maxLat":100,"minUl":2}"""))
        assertEquals(100L, partial.maxLatency)
        assertEquals(0L, partial.minUpload)
        // An unknown perf name leaves rating null.
        assertNull(Requirement(JSONObject("""{"perf":"BEST"}""")).rating)
    }

    @Test
    fun ratesEachMetricBestFirst() {
        val set = RequirementSet(JSONArray(json))
        // 60000 clears AWESOME's 50000. 25000 misses 50000 but clears VERY_GOOD's 20000.
        assertEquals(Rating.AWESOME, set.ratingFor(60_000, Metric.DOWNLOAD))
        assertEquals(Rating.VERY_GOOD, set.ratingFor(25_000, Metric.DOWNLOAD))
        // Speeds under 1000 meet thresholds scaled by 1000.
        assertEquals(Rating.OK, set.ratingFor(2000, Metric.UPLOAD))
        // 600 is below OK's scaled 2000, so only POOR is left.
        assertEquals(Rating.POOR, set.ratingFor(600, Metric.UPLOAD))
        assertEquals(Rating.AWESOME, set.ratingFor(10, Metric.LATENCY))
        // 80 is over VERY_GOOD's 50 but within OK's 100.
        assertEquals(Rating.OK, set.ratingFor(80, Metric.LATENCY))
        // A latency of 0 gets POOR, not AWESOME.
        assertEquals(Rating.POOR, set.ratingFor(0, Metric.LATENCY))
    }
}
