package app.tasks

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.bandwidth.BandwidthMeter
import app.bandwidth.NetworkTypeListener
import app.common.MessageHandler
import app.common.NetworkTypeClock
import app.common.SignalPoller
import app.media.StatsSink
import app.media.StatsTracker
import app.player.AudioSession
import app.player.AudioSessionHolder
import app.player.ExoPlaybackException
import app.player.ExoPlayerImplInternal
import app.player.PlaybackController
import app.player.PlayerMessage
import app.share.ShareImageTask
import app.ui.CardHolder
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.lang.ref.WeakReference
import meteor.test.and.grade.internet.connection.speed.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    private fun laidOut(view: View, width: Int, height: Int) = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    @Test
    fun kind2DrawsTheResultToAJpegAndSharesItsContentUri() {
        val target = ComponentName("com.example.chat", "com.example.chat.Share")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        shadowOf(app.packageManager).addIntentFilterForActivity(target, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val result = FrameLayout(app).apply { addView(TextView(app).apply { text = "100 Mbps" }) }
        DispatchRunnable(ShareImageTask(laidOut(result, 80, 40), app, 80, 40), 2).run()

        assertTrue(File(app.cacheDir, "OpenSignal_SpeedTest.jpg").length() > 0)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(app.getString(R.string.share_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = Uri.parse("content://meteor.test.and.grade.internet.connection.speed/shared_images/OpenSignal_SpeedTest.jpg")
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals(app.getString(R.string.text_share), send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(0, result.childCount)
    }

    @Suppress("DEPRECATION")
    @Test
    fun kind3UpdatesTheBandwidthMeterOnANetworkTypeChange() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("gb")
        val meter = BandwidthMeter(app, mapOf(5 to 2_000_000L), false).apply { sampleBytes = 500L; totalBytes = 900L }
        val samples = mutableListOf<List<Long>>()
        meter.events.addListener(Handler(Looper.getMainLooper())) { elapsed, bytes, bitrate -> samples += listOf(elapsed.toLong(), bytes, bitrate) }
        val listener = NetworkTypeListener(meter)

        DispatchRunnable(SignalPoller(WeakReference(listener), NetworkTypeClock(app)), 3).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, meter.networkType)
        assertEquals("GB", meter.country)
        assertEquals(2_000_000L, meter.bitrateEstimate)
        assertEquals(listOf(listOf(0L, 500L, 2_000_000L)), samples)
        assertEquals(0L, meter.sampleBytes + meter.totalBytes)
    }

    @Test
    fun kinds0And1UpdateThePopupStateAndRelayoutTheTextInput() {
        val icon = View(app).apply { isActivated = true }
        val popup = PopupHolder(AutoCompleteTextView(app), icon).apply { popupShowing = true }
        DispatchRunnable(popup, 0).run()
        assertFalse(popup.popupShowing || icon.isActivated)

        val input = TextInputLayout(android.view.ContextThemeWrapper(app, R.style.AppTheme)).apply { addView(EditText(context)) }
        laidOut(input, 200, 100)
        DispatchRunnable(input, 1).run()
        assertTrue(input.editText!!.isLayoutRequested)
    }

    @Test
    fun kind4RefreshesTheCarouselKeylines() {
        val carousel = CarouselLayoutManager().apply { keylineState = "keylines" }
        DispatchRunnable(carousel, 4).run()
        assertNull(carousel.keylineState)
    }

    @Test
    fun kind5StopsPlaybackOnlyWhileRegistered() {
        val player = PlaybackController.Player()
        val registration = PlaybackController.Registration()
        DispatchRunnable(PlaybackController(registration, PlaybackController.Owner(player)), 5).run()
        assertTrue(player.playWhenReady)
        registration.registered = true
        DispatchRunnable(PlaybackController(registration, PlaybackController.Owner(player)), 5).run()
        assertEquals(false to 3, player.playWhenReady to player.playWhenReadyChangeReason)
    }

    @Test
    fun kind6PostsANewAudioSession() {
        val session = AudioSession(MessageHandler(Handler(Looper.getMainLooper())))
        val heard = mutableListOf<Int>()
        session.listeners += { heard += it }
        DispatchRunnable(AudioSessionHolder(session, app), 6).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(session.sessionId), heard)
    }

    @Test
    fun kind7DeliversAPlayerMessageAndRethrowsItsFailure() {
        val handled = mutableListOf<Any?>()
        val message = PlayerMessage({ type, payload -> handled += type to payload }, 11, "volume")
        DispatchRunnable(ExoPlayerImplInternal(), message).run()
        assertEquals(listOf(11 to "volume"), handled)
        assertTrue(message.isProcessed)

        val failing = PlayerMessage({ _, _ -> throw ExoPlaybackException(1, null, 4001) }, 1, null)
        val error = runCatching { DispatchRunnable(failing, 7).run() }.exceptionOrNull()!!
        assertEquals(4001, (error.cause as ExoPlaybackException).errorCode)
    }

    @Test
    fun kind8ReleasesTheAnalyticsCollector() {
        val collector = DefaultAnalyticsCollector()
        var released = 0
        collector.listeners += object : DefaultAnalyticsCollector.Listener {
            override fun onAudioUnderrun(bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}
            override fun onPlayerReleased() { released++ }
        }
        DispatchRunnable(collector, 8).run()
        assertEquals(1 to 0, released to collector.listeners.size)
    }

    @Test
    fun kind9FlagsTheStatsIntervalAfterFiveMinutes() {
        val sink = StatsSink()
        val tracker = StatsTracker(StatsTracker.Owner(sink)).apply { elapsedSinceReset = 299_999L }
        DispatchRunnable(tracker, 9).run()
        assertFalse(sink.intervalElapsed)
        tracker.elapsedSinceReset = 300_000L
        DispatchRunnable(tracker, 9).run()
        assertTrue(sink.intervalElapsed && tracker.elapsedSinceReset == 0L)
    }

    @Test
    fun kind10RoundsTheCardAndTheDefaultShowsTheKeyboard() {
        val card = laidOut(CardView(app), 200, 48) as CardView
        DispatchRunnable(CardHolder(CardHolder.State(CardHolder.Binding(card))), 10).run()
        assertEquals(24f, card.radius)

        val field = EditText(app)
        FrameLayout(app).addView(field)
        DispatchRunnable(field, 99).run()
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }
}
