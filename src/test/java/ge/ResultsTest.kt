/*
 * Covers SpeedTestResult built from SpeedTestData, ResultPresenter's ratings and colors, and
 * SwipeDeleteCallback over a ResultsAdapter list. result() fills only the fields these checks
 * read. The swipe test lays out a real RecyclerView in an activity, so the callback's drawing,
 * drag elevation, reset and delete act on an actual row.
 */
package ge

import af.SpeedTestData
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gf.SwipeDeleteCallback
import meteor.test.and.grade.internet.connection.speed.R
import ne.StartupService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qf.ColorPalette
import speedtest.performance.Rating
import u5.DeviceUtils
import vd.ResultsAdapter

@RunWith(RobolectricTestRunner::class)
class ResultsTest {
    @Before
    fun awaitStartup() {
        // The start-up task loads the performance config in the background.
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
    }

    @After
    fun stop() {
        DeviceUtils.get(StartupService::class.java).executor.submit {}.get()
        GlobalContext.stopKoin()
    }

    /**
     * upRaw is the untrimmed upload, used when the trimmed one is 0. type 0 names the result
     * "Mobile", and type 1 takes its name from ssid.
     */
    private fun result(down: Long, up: Long, upRaw: Long, latency: Long, type: Int, ssid: String?) =
        SpeedTestResult(SpeedTestData().apply {
            downloadSpeedTrimmed = down
            uploadSpeedTrimmed = up
            uploadSpeed = upRaw
            minMedianLatency = latency
            networkConnectionType = type
            this.ssid = ssid
        })

    @Test
    fun resultCopiesLiveDataWithFallbacksAndPrintsItself() {
        // A zero trimmed upload falls back to the raw 1200.
        val mobile = result(5000, 0, 1200, 30, 0, "home")
        assertEquals(1200L, mobile.uploadSpeedTrimmed)
        assertEquals("Mobile", mobile.name)
        assertEquals("home", result(5000, 800, 1200, 30, 1, "home").name)
        // A null ssid with type 1 gives an empty name, not null.
        assertEquals("", result(5000, 800, 1200, 30, 1, null).name)
        assertTrue(mobile.toString().startsWith("SpeedTestResult{mId=0, mName='Mobile'"))
        assertTrue(mobile.toString().contains("mUploadSpeedTrimmed=1200"))
    }

    @Test
    fun presenterRatesEachMetricAndRocketOverridesAll() {
        // 9000 down rates VERY_GOOD, 150 latency rates OK, and 600 up rates POOR.
        val presenter = ResultPresenter(result(9000, 600, 0, 150, 1, "home"), true)
        assertTrue(presenter.relativeTime.isNotEmpty())
        assertEquals(Rating.VERY_GOOD, presenter.downloadRating)
        assertEquals(ColorPalette.getColorForPerformance(Rating.VERY_GOOD), presenter.downloadColor)
        assertEquals(Rating.OK, presenter.latencyRating)
        // An upload under 1000 meets only the scaled POOR threshold; the overall rating is the weakest.
        assertEquals(Rating.POOR, presenter.uploadRating)
        assertEquals(Rating.POOR, presenter.comparisonRating)
        // Clearing relativeTime and idling the main looper shows the presenter refills it with
        // work posted there.
        presenter.relativeTime = ""
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(presenter.relativeTime.isNotEmpty())

        // 500000 down, 200000 up and 5 latency all rate ROCKET, and each rocket metric takes
        // colorRocket instead of the palette lookup.
        val rocket = ResultPresenter(result(500_000, 200_000, 0, 5, 1, "home"), false)
        assertEquals(Rating.ROCKET, rocket.downloadRating)
        assertEquals(Rating.ROCKET, rocket.latencyRating)
        assertEquals(ColorPalette.colorRocket, rocket.uploadColor)
    }

    @Test
    fun swipedRowDrawsStripLiftsResetsAndIsDeleted() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "results").commitNow()
        val adapter = ResultsAdapter(mutableListOf(result(1, 1, 1, 1, 1, "a"), result(1, 1, 1, 1, 1, "b")))
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        // Measured and laid out by hand at 400×400, so both rows have bounds before the callback
        // draws.
        activity.setContentView(FrameLayout(activity).apply { addView(list, 400, 400) })
        list.measure(400, 400)
        list.layout(0, 0, 400, 400)
        val callback = SwipeDeleteCallback(adapter, fragment)
        ItemTouchHelper(callback).attachToRecyclerView(list)
        val holder = list.findViewHolderForAdapterPosition(0)!!
        val row = holder.itemView
        val canvas = Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))

        // A −200 px swipe moves the row left by 200 and drops its alpha to 0.5. The background
        // strip then spans the uncovered 200 px at the row's right edge.
        callback.onChildDraw(canvas, list, holder, -200f, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        assertEquals(-200f, row.translationX)
        assertEquals(0.5f, row.alpha)
        assertEquals(row.right - 200, callback.background.bounds.left)
        assertEquals(row.right, callback.background.bounds.right)
        assertFalse(callback.deleteIcon.bounds.isEmpty)

        // Row 1 is given elevation 3, so the dragged row must rise above it: ItemTouchHelper sets
        // it to 4, one more than the highest sibling.
        list.getChildAt(1).elevation = 3f
        callback.onChildDraw(canvas, list, holder, 0f, 10f, ItemTouchHelper.ACTION_STATE_DRAG, true)
        assertEquals(4f, row.elevation)
        assertEquals(10f, row.translationY)
        // clearView undoes the drag and swipe, restoring elevation and alpha and removing the
        // saved-elevation tag.
        callback.clearView(list, holder)
        assertEquals(0f, row.elevation)
        assertEquals(1f, row.alpha)
        assertNull(row.getTag(R.id.item_touch_helper_previous_elevation))

        // Swiping row 0 left removes result "a" from the adapter's list.
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        assertEquals(listOf("b"), adapter.results.map { it.name })
    }
}
