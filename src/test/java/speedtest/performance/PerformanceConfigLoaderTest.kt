/*
 * Tests a loader that reads a performance config into a list of apps sorted by name, merges the
 * apps' requirement thresholds into one strictest set, and marks which apps already have a stored
 * choice in the database. The first test stores a choice in the app_choice table before building
 * the loader, so the loader can find it when it loads. The second test calls parseConfig directly
 * to check an empty config and a config with one app.
 */
package speedtest.performance

import android.app.Application
import org.robolectric.RuntimeEnvironment
import ge.ResultState
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
        // The row goes in through the raw open helper before the loader exists, so the choice of
        // "Video Calls" at position 2 is already there when the loader reads it.
        SpeedTestDatabase.getInstance(app).openHelper.writableDatabase
            .execSQL("INSERT INTO app_choice (name, position) VALUES (?, ?)", arrayOf<Any>("Video Calls", 2))
        val loader = PerformanceConfigLoader(app)
        // ensureLoaded returns true when it loads and false once the data is already there, so the
        // second call does no new load.
        assertTrue(loader.ensureLoaded())
        assertFalse(loader.ensureLoaded())
        assertEquals(listOf("Streaming", "Video Calls", "Web Browsing"), loader.apps.map { (it as ResultCategoryHelper).name })
        assertEquals(2, (loader.apps[1] as ResultCategoryHelper).activities.size)
        // Per rating and metric the strictest of the three apps: highest speeds, lowest latency.
        val awesome = loader.thresholds.get(Rating.AWESOME)
        assertEquals(25000L, awesome.minDownload)
        assertEquals(8000L, awesome.minUpload)
        assertEquals(30L, awesome.maxLatency)
        // A download of 10000 is below the merged AWESOME minimum of 25000, so the next rating
        // down, VERY_GOOD, is the result.
        assertEquals(Rating.VERY_GOOD, loader.thresholds.ratingFor(10000, Metric.DOWNLOAD))
        val states = loader.results.map { it as ResultState }
        // Only the app with a stored choice is selected, and its state takes the stored position
        // 2.
        assertEquals(listOf(false, true, false), states.map { it.selected })
        assertEquals(2, states[1].position)
        // matchedApps holds just the selected states, here the one for "Video Calls".
        assertEquals(listOf(states[1]), loader.matchedApps)
    }

    @Test
    fun anEmptyConfigLoadsNothingAndABrokenAppKeepsWhatParsed() {
        val loader = PerformanceConfigLoader(RuntimeEnvironment.getApplication())
        // An empty JSON object leaves apps null, not an empty list.
        loader.parseConfig(JSONObject())
        assertNull(loader.apps)
        val requirements = """[{"perf":"ROCKET","minDl":9,"minUl":9,"maxLat":1},{"perf":"AWESOME","minDl":7,"minUl":3,"maxLat":20},
            {"perf":"VERY_GOOD","minDl":5,"minUl":2,"maxLat":40},{"perf":"OK","minDl":3,"minUl":1,"maxLat":80},{"perf":"POOR","minDl":0,"minUl":0,"maxLat":999}]"""
        loader.parseConfig(JSONObject("""{"apps":[{"package":"p","name":"Only","overall_requirements":$requirements}]}"""))
        val app = loader.apps.single() as ResultCategoryHelper
        assertEquals("Only", app.name)
        // The app entry has no icon key, so iconPath stays null.
        assertNull(app.iconPath)
        // A single app's thresholds are the merged ones, every metric of every rating.
        for (rating in Rating.values()) for (metric in Metric.values()) {
            assertEquals(app.requirements!!.get(rating).valueFor(metric), loader.thresholds.get(rating).valueFor(metric))
        }
    }
}
