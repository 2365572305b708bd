/*
 * Checks, under Robolectric, each action that DispatchRunnable picks by its integer kind. Every
 * test builds a real target object, runs one kind through the run helper and then reads the effect
 * from views, system shadows or the target's fields. Work that the runnable posts to the main
 * looper is only seen after that looper is idled. The unmatched kind 99 reaches the default
 * action.
 */
package app.tasks

import android.app.Application
import android.content.*
import android.net.*
import android.os.*
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.*
import androidx.cardview.widget.CardView
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.bandwidth.*
import app.common.*
import app.media.*
import app.player.*
import app.share.ShareImageTask
import app.ui.CardHolder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.lang.ref.WeakReference
import meteor.test.and.grade.internet.connection.speed.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DispatchRunnableTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun run(target: Any, kind: Int) = DispatchRunnable(target, kind).run()

    /**
     * Measuring exactly and laying out gives the view a real size and clears its pending layout
     * request. Drawing to a bitmap, the card radius and the relayout check all rely on this.
     */
    private fun laidOut(view: View, width: Int, height: Int) = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    @Test
    fun kind2DrawsTheResultToAJpegAndSharesItsContentUri() {
        val target = ComponentName("chat.app", "chat.app.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        shadowOf(app.packageManager).addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val result = FrameLayout(app).apply { addView(TextView(app)) }
        run(ShareImageTask(laidOut(result, 80, 40), app, 80, 40), 2)

        // The 80 by 40 view is drawn into a JPEG in the cache directory, which must not be empty.
        assertTrue(File(app.cacheDir, "OpenSignal_SpeedTest.jpg").length() > 0)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(app.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The image is shared through a content URI on the app's own authority rather than as a
        // file path.
        val uri = Uri.parse("content://meteor.test.and.grade.internet.connection.speed/shared_images/OpenSignal_SpeedTest.jpg")
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // The result view loses its children after the share.
        assertEquals(0, result.childCount)
    }

    @Suppress("DEPRECATION")
    @Test
    fun kind3UpdatesTheBandwidthMeterOnANetworkTypeChange() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("gb")
        // The preset counters show which one is reported and that both are cleared.
        val meter = BandwidthMeter(app, mapOf(5 to 2_000_000L), false).apply { sampleBytes = 500L; totalBytes = 900L }
        val samples = mutableListOf<List<Long>>()
        meter.events.addListener(Handler(Looper.getMainLooper())) { elapsed, bytes, bitrate -> samples += listOf(elapsed.toLong(), bytes, bitrate) }
        val listener = NetworkTypeListener(meter)
        // After the run, the meter holds network type 5, whose map entry gives the 2,000,000
        // estimate, and the country upper-cased to GB.
        run(SignalPoller(WeakReference(listener), NetworkTypeClock(app)), 3)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(5, "GB", 2_000_000L), listOf(meter.networkType, meter.country, meter.bitrateEstimate))
        // One sample is posted: elapsed 0, the 500 sample bytes rather than the 900 total, and the
        // new estimate.
        assertEquals(listOf(listOf(0L, 500L, 2_000_000L)), samples)
        assertEquals(0L, meter.sampleBytes + meter.totalBytes)
    }

    @Test
    fun kinds0And1UpdateThePopupStateAndRelayoutTheTextInput() {
        val icon = View(app).apply { isActivated = true }
        val popup = PopupHolder(AutoCompleteTextView(app), icon).apply { popupShowing = true }
        run(popup, 0)
        assertFalse(popup.popupShowing || icon.isActivated)

        val input = TextInputLayout(android.view.ContextThemeWrapper(app, R.style.AppTheme)).apply { addView(EditText(context)) }
        // Laying out first clears any pending request, so isLayoutRequested afterwards can only
        // come from kind 1.
        laidOut(input, 200, 100)
        run(input, 1)
        assertTrue(input.editText!!.isLayoutRequested)
    }

    @Test
    fun kinds4And5RefreshTheCarouselAndStopPlaybackOnlyWhileRegistered() {
        val carousel = CarouselLayoutManager().apply { keylineState = "keylines" }
        run(carousel, 4)
        // Kind 4 drops the cached keyline state.
        assertNull(carousel.keylineState)

        val player = PlaybackController.Player()
        val controller = PlaybackController(PlaybackController.Registration(), PlaybackController.Owner(player))
        run(controller, 5)
        // Before the controller is registered, kind 5 leaves playback as it was. Once it is
        // registered, kind 5 pauses with change reason 3.
        assertTrue(player.playWhenReady)
        controller.state.registered = true
        run(controller, 5)
        assertEquals(false to 3, player.playWhenReady to player.playWhenReadyChangeReason)
    }

    @Test
    fun kinds6And7PostANewAudioSessionAndDeliverAPlayerMessageRethrowingItsFailure() {
        val session = AudioSession(MessageHandler(Handler(Looper.getMainLooper())))
        val heard = mutableListOf<Int>()
        session.listeners += { heard += it }
        run(AudioSessionHolder(session, app), 6)
        shadowOf(Looper.getMainLooper()).idle()
        // The new session id reaches the listeners only through the posted message.
        assertEquals(listOf(session.sessionId), heard)

        val handled = mutableListOf<Any?>()
        val message = PlayerMessage({ type, payload -> handled += type to payload }, 11, "volume")
        // Here the second argument is the message rather than a kind. Running it hands the type
        // and payload to the message's handler and marks the message processed.
        DispatchRunnable(ExoPlayerImplInternal(), message).run()
        assertEquals(listOf(11 to "volume"), handled)
        assertTrue(message.isProcessed)

        val failing = PlayerMessage({ _, _ -> throw ExoPlaybackException(1, null, 4001) }, 1, null)
        val error = runCatching { run(failing, 7) }.exceptionOrNull()!!
        // A failure thrown by the handler comes back wrapped, with the playback exception as its
        // cause.
        assertEquals(4001, (error.cause as ExoPlaybackException).errorCode)
    }

    @Test
    fun kinds8And9ReleaseTheAnalyticsAndFlagTheStatsIntervalAfterFiveMinutes() {
        val collector = DefaultAnalyticsCollector()
        var released = 0
        collector.listeners += object : DefaultAnalyticsCollector.Listener {
            override fun onPlayerReleased() { released++ }
        }
        run(collector, 8)
        // Release notifies the listener once and then empties the listener list.
        assertEquals(1 to 0, released to collector.listeners.size)

        val sink = StatsSink()
        val tracker = StatsTracker(StatsTracker.Owner(sink)).apply { elapsedSinceReset = 299_999L }
        run(tracker, 9)
        // At 299,999 ms the five-minute mark is not yet reached. At 300,000 ms the sink is flagged
        // and the counter restarts from 0.
        assertFalse(sink.intervalElapsed)
        tracker.elapsedSinceReset = 300_000L
        run(tracker, 9)
        assertTrue(sink.intervalElapsed && tracker.elapsedSinceReset == 0L)
    }

    @Test
    fun kind10RoundsTheCardAndTheDefaultShowsTheKeyboard() {
        val card = laidOut(CardView(app), 200, 48) as CardView
        run(CardHolder(CardHolder.State(CardHolder.Binding(card))), 10)
        // The radius is half the card's 48-pixel height.
        assertEquals(24f, card.radius)

        val field = EditText(app)
        // The field is given a parent before kind 99 asks for the keyboard.
        FrameLayout(app).addView(field)
        run(field, 99)
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }
}
