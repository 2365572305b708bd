package speedtest.performance

import android.app.Application
import org.robolectric.RuntimeEnvironment
import ge.ResultState
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PerformanceConfigLoaderTest {
    @Test
    fun loadsSortsMergesStrictestAndMarksStoredChoices() {
        val app = RuntimeEnvironment.getApplication()
        SpeedTestDatabase.getInstance(app).openHelper.writableDatabase
            .execSQL("INSERT INTO app_choice (name, position) VALUES (?, ?)", arrayOf<Any>("Video Calls", 2))
        val loader = PerformanceConfigLoader(app)
        assertTrue(loader.ensureLoaded())
        assertFalse(loader.ensureLoaded())
        assertEquals(listOf("Streaming", "Video Calls", "Web Browsing"), loader.apps.map { (it as ResultCategoryHelper).name })
        assertEquals(2, (loader.apps[1] as ResultCategoryHelper).activities.size)
        // Per rating and metric the strictest of the three apps: highest speeds, lowest latency.
        val awesome = loader.thresholds.get(Rating.AWESOME)
        assertEquals(25000L, awesome.minDownload)
        assertEquals(8000L, awesome.minUpload)
        assertEquals(30L, awesome.maxLatency)
        assertEquals(Rating.VERY_GOOD, loader.thresholds.ratingFor(10000, Metric.DOWNLOAD))
        val states = loader.results.map { it as ResultState }
        assertEquals(listOf(false, true, false), states.map { it.selected })
        assertEquals(2, states[1].position)
        assertEquals(listOf(states[1]), loader.matchedApps)
    }
}
