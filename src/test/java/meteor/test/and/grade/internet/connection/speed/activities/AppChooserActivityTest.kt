/*
 * Checks that the app chooser lists its three categories in order and that a tapped row is
 * returned to the caller only after the main looper has run the panel's delayed close. Start-up
 * work on the StartupService executor is awaited before the activity is built and again before
 * Koin is stopped.
 */
package meteor.test.and.grade.internet.connection.speed.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import java.time.Duration
import meteor.test.and.grade.internet.connection.speed.R
import ne.StartupService
import org.junit.After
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
import u5.DeviceUtils

@RunWith(RobolectricTestRunner::class)
class AppChooserActivityTest {
    /**
     * Blocks on an empty task, so the StartupService executor has reached it before the test goes
     * on.
     */
    private fun awaitStartup() = DeviceUtils.get(StartupService::class.java).executor.submit {}.get()

    @After
    fun stop() {
        awaitStartup()
        GlobalContext.stopKoin()
    }

    @Test
    fun aTappedAppGoesBackToTheCallerWhenThePanelHasSlidAway() {
        awaitStartup()
        val activity = Robolectric.buildActivity(AppChooserActivity::class.java).setup().get()
        val panel = activity.findViewById<ListView>(R.id.chooserPanel)!!
        val rows = (0 until panel.childCount).map { (panel.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Streaming", "Video Calls", "Web Browsing"), rows)

        // The click alone does not finish the activity; idling the main looper for 400 ms lets the
        // delayed close run.
        shadowOf(panel).performItemClick(1)
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("Video Calls", shadow.resultIntent.getStringExtra(AppChooserActivity.EXTRA_SELECTION))
        assertTrue(activity.isFinishing)
        assertEquals(View.GONE, panel.visibility)
        // Once finished, the state holds no pending selection and records the CHOSEN phase.
        assertNull(activity.chooserState.selection)
        assertEquals(AppChooserActivity.Phase.CHOSEN, activity.chooserState.phase)
    }
}
