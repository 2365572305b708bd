/*
 * Robolectric tests pin down what AppSettings returns in several separate areas: subscription
 * ordering from a value provider, retry and delay choices for load errors, subtitle decoders
 * chosen by MIME type, stack-trace trimming, settings JSON round trips, default session settings,
 * and companion factories for event listeners, paths and phone-state listeners. Most tests share
 * one instance built with 35. One test builds another with 28 and expects nulls. Load errors are
 * modelled as a PermissionChecker that carries an exception and a count.
 */
package app.telephony

import android.app.Application
import android.content.Context
import android.net.wifi.ScanResult
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import androidx.fragment.app.FragmentStateViewModel
import androidx.lifecycle.ViewModel
import androidx.media3.common.Format
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleParser
import appstatus.JobData
import appstatus.SettingsConfig
import com.opensignal.sdk.data.telephony.TelephonyPhoneStateListener
import datasource.DataSourceException
import datasource.HttpStatusException
import device.mapping.NetworkChecker
import events.EventType
import events.SystemEventListener
import ge.FixedIntProvider
import java.io.FileNotFoundException
import java.io.IOException
import modules.ValueProvider
import okhttp3.a0_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import permissions.PermissionChecker
import phonestate.PhysicalChannelMonitor
import reporting.CrashReporter
import requests.SessionRequest
import scanconfig.WifiScanConfig
import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo
import settings.Task

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSettingsTest {
    private val settings = AppSettings(35)
    /**
     * This is a getter rather than a stored value, so each use reads the application that
     * Robolectric has set up for the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The vararg becomes the initialization-data list. A call with no arrays, as for text/plain or
     * a null MIME type, gives an empty list rather than null.
     */
    private fun format(mime: String?, vararg init: ByteArray) = Format.Builder().setSampleMimeType(mime).setInitializationData(init.toList()).build()

    /**
     * Only error and errorCount are set, and the retry tests vary just these two.
     */
    private fun loadError(error: IOException, count: Int) =
        PermissionChecker(context).apply { this.error = error; errorCount = count }

    @Test
    fun resolveSubscriptionInfoOrdersLocalAgainstRemote() {
        // Records the fallback flag of every remote lookup, in call order.
        val asked = ArrayList<Boolean>()
        fun provider(local: Int, remote: Int) = object : ValueProvider {
            override fun getLocalValue(context: Context, key: String) = local
            override fun getRemoteValue(context: Context, key: String, fallback: Boolean): Int = remote.also { asked += fallback }
        }
        // Local below remote (3 vs 5) gives 1, equal values (0 vs 0) give 0, and local above
        // remote (5 vs 3) gives -1.
        assertEquals(1, settings.resolveSubscriptionInfo(context, "1", provider(3, 5)).SORT_ORDER)
        assertEquals(0, settings.resolveSubscriptionInfo(context, "1", provider(0, 0)).SORT_ORDER)
        // This is checked before the third call: the first call's remote lookup passed false and
        // the second passed true.
        assertEquals(listOf(false, true), asked)
        assertEquals(-1, settings.resolveSubscriptionInfo(context, "1", provider(5, 3)).SORT_ORDER)
    }

    @Test
    fun retryPolicyPrefersFallbackOneAndGrowsDelays() {
        val notFound = loadError(HttpStatusException(404), 1)
        // The lambda receives an Int. When it accepts everything, a 404 gets a 300000 ms (five
        // minute) exclusion. When it accepts only 2, the result's type is 2.
        assertEquals(300000L, settings.shouldRetry({ true }, notFound)!!.exclusionMs)
        assertEquals(2, settings.shouldRetry({ it == 2 }, notFound)!!.type)
        // A 302 status gets no retry result at all.
        assertNull(settings.shouldRetry({ true }, loadError(HttpStatusException(302), 1)))
        // Both counts match (count − 1) × 1000 ms capped at 5000. Count 4 gives 3 × 1000 = 3000,
        // and count 9 would give 8000 but comes back as 5000.
        assertEquals(3000L, settings.getRetryDelay(loadError(IOException(), 4)))
        assertEquals(5000L, settings.getRetryDelay(loadError(IOException(), 9)))
        // The value is Long.MIN_VALUE + 1. It is expected in place of a delay for a
        // FileNotFoundException and for an IOException caused by DataSourceException(2008).
        val unset = -9223372036854775807L
        assertEquals(unset, settings.getRetryDelay(loadError(FileNotFoundException(), 1)))
        assertEquals(unset, settings.getRetryDelay(loadError(IOException(DataSourceException(2008)), 1)))
        assertEquals(6, settings.getErrorCode(7))
        assertEquals(3, settings.getErrorCode(1))
    }

    @Test
    fun subtitleDecodersFollowTheMimeType() {
        // Each of these nine types must be supported, give a replacement behaviour of 1 or 2, and
        // build a decoder without throwing.
        val types = listOf("text/x-ssa", "text/vtt", "application/x-mp4-vtt", "application/x-subrip",
            "application/x-quicktime-tx3g", "application/pgs", "application/vobsub", "application/dvbsubs",
            "application/ttml+xml")
        // Every type except SSA gets these bytes, laid out as a size line and a palette line whose
        // third entry is not hex.
        val idx = "size: 720x480\r\npalette: 000000, ffffff, zz".toByteArray()
        val ssa = arrayOf("Format: Start, End, Text".toByteArray(), "[Script Info]\n".toByteArray())
        for (type in types) {
            val f = if (type == "text/x-ssa") format(type, *ssa) else format(type, idx)
            assertTrue(settings.supportsFormat(f))
            assertTrue(settings.getReplacementBehavior(f) in 1..2)
            settings.createDecoder(f)
        }
        assertFalse(settings.supportsFormat(format("text/plain")))
        // With a null MIME type, createDecoder throws, and the message names the null type.
        assertEquals(
            "Unsupported MIME type: null",
            runCatching { settings.createDecoder(format(null)) }.exceptionOrNull()!!.message
        )
        val vobsub = (settings.createDecoder(format("application/vobsub", idx)) as a0_2).t as vobsub.VobsubState
        // The entries 000000 and ffffff parse to 0 and 0xffffff, while the unparsable zz entry
        // yields 0.
        assertEquals(listOf(0, 0xffffff, 0), vobsub.palette.toList())
        // The size line's 720x480 becomes width 720 and height 480, and hasSize is set.
        assertEquals(720 to 480, vobsub.width to vobsub.height)
        assertTrue(vobsub.hasSize)
        // Parses the whole sample with a decoder built from the idx init data. It requires exactly
        // one CuesWithTiming holding exactly one cue, since single() throws otherwise.
        fun cue(type: String, sample: ByteArray) = ArrayList<CuesWithTiming>().also { cues ->
            (settings.createDecoder(format(type, idx)) as SubtitleParser).parse(sample, SubtitleParser.OutputOptions.allCues()) { cues += it }
        }.single().cues.single()
        // Drops the spaces and reads each pair of hex digits as a byte, so "01FF" becomes 1 and -1
        // because toByte wraps 255.
        fun hex(bytes: String) = bytes.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // A single SubRip entry shown from 1 s to 2 s must yield one cue whose text is Hello.
        assertEquals("Hello", cue("application/x-subrip", "1\n00:00:01,000 --> 00:00:02,000\nHello\n\n".toByteArray()).text.toString())
        // PGS: the presentation, palette, 1x1 bitmap and end segments.
        val pgs = cue("application/pgs", hex("16 0013 00010001 0000000000000000000000 00000000 14 0007 0000 01FF8080FF " +
            "15 000C 000000 80 000005 0001 0001 01 80 0000"))
        assertEquals(1, pgs.bitmap!!.width)
        // VobSub: a 2x2 bitmap's RLE lines, then the colours, alpha, area and line offsets of the control sequence.
        val vobsubCue = cue("application/vobsub", hex("001D 0006 80 80 0000 001D 030001 04000F 05000001000001 0600040005 FF"))
        assertEquals(2 to 2, vobsubCue.bitmap!!.width to vobsubCue.bitmap!!.height)
    }

    @Test
    fun trimCollapsesRepeatedCycles() {
        val a = StackTraceElement("A", "a", null, 1)
        val b = StackTraceElement("B", "b", null, 2)
        // These are 24 frames alternating A and B, that is, the pair repeated 12 times.
        val cycles = Array(24) { if (it % 2 == 0) a else b }
        val trimmed = settings.trim(cycles)
        // Trimming drops 4 of the 24 frames.
        assertEquals(20, trimmed.size)
        val plain = arrayOf(a, b)
        // An array with nothing to collapse comes back as the same instance, not a copy.
        assertSame(plain, settings.trim(plain))
    }

    @Test
    fun registrationAndServiceStateAreNullAtApi28() {
        val info = NetworkRegistrationInfo.Builder().setDomain(NetworkRegistrationInfo.DOMAIN_PS)
            .setTransportType(1).setRegistrationState(1).build()
        // This instance is built with 28 instead of the shared 35, and both lookups are expected
        // to return null.
        val old = AppSettings(28)
        assertNull(old.regMccMnc(info))
        assertNull(old.serviceStateValue(ServiceState()))
    }

    @Test
    fun settingsConfigRoundTripsThroughJson() {
        val config = SettingsConfig(1024, 7, JobData.ON)
        // The fallback differs in every field, so equality shows that each field was read back
        // from the JSON.
        assertEquals(config, AppSettings.parseConfig(AppSettings.configToJson(config), SettingsConfig(0, 0, JobData.OFF)))
        // JSON holding only days replaces that one field and keeps the other two from the
        // fallback.
        val partial = AppSettings.parseConfig(JSONObject("""{"days":3}"""), config)
        assertEquals(SettingsConfig(1024, 3, JobData.ON), partial)
        // A null JSON object returns the fallback instance itself.
        assertSame(config, AppSettings.parseConfig(null, config))
        // 157286400 is 150 MiB and rounds to 209715200, which is 200 MiB. 1000 bytes rounds to 0,
        // while 0 itself gives null.
        assertEquals(209715200L, AppSettings.roundToBlockSize(157286400L))
        assertEquals(0L, AppSettings.roundToBlockSize(1000L))
        assertNull(AppSettings.roundToBlockSize(0L))
    }

    @Test
    fun listenerCallbacksGiveTheDefaultSessionConfig() {
        val config = settings.createSettingsFromJson(SessionRequest(), JSONObject())
        assertEquals(8, (config.sessionData as FixedIntProvider).value)
        assertTrue(config.options.collectReports)
        // The expiry must lie more than 3500000 ms, about 58 minutes, past the current time.
        assertTrue(config.expiresAt > System.currentTimeMillis() + 3500000)
        assertNull(settings.onSettingsFetched(Task(null, IllegalStateException())))
        assertTrue(settings.onSuccess(null).isSuccessful())
        // Even when asked for the plain ViewModel class, create returns a FragmentStateViewModel
        // with automatic state saving on.
        assertTrue((settings.create(ViewModel::class.java) as FragmentStateViewModel).stateAutomaticallySaved)
        assertNull(settings.getIdentifier())
    }

    @Test
    fun scanElementsAreCappedAndEncoded() {
        val elements = listOf(
            ScanResult.InformationElement(0, 0, byteArrayOf(1, 2, 3)),
            ScanResult.InformationElement(221, 5, byteArrayOf(4)),
        )
        // With WifiScanConfig(1, 2), only the id-0 element is kept. Its data becomes the expected
        // string, with id and extension 0. With -1, -1, both elements come back.
        val collected = AppSettings.collectScanElements(elements, WifiScanConfig(1, 2))
        assertEquals(listOf(wifiscan.ScanElement("AQI=", 0, 0)), collected)
        assertEquals(2, AppSettings.collectScanElements(elements, WifiScanConfig(-1, -1)).size)
    }

    @Test
    fun companionBuildsListenersPathsAndMonitors() {
        assertEquals(5, (AppSettings.createEventListener(EventType.SCREEN_STATE) as SystemEventListener).kind)
        assertEquals(4, (AppSettings.createEventListener(EventType.WIFI_SCAN) as SystemEventListener).kind)
        assertFalse(AppSettings.createLinePath(0f, 0f, 10f, 5f).isEmpty)
        val sdk = DeviceSdkInfo(0)
        // Runnable::run executes work inline on the calling thread. Only the last flag differs
        // between the two calls, and it decides the listener's type.
        fun monitor(physical: Boolean) = AppSettings.createPhoneStateListener(
            null, sdk, PermissionChecker(context), NetworkChecker(0), AppInfo(context, sdk), Runnable::run,
            CrashReporter(), physical,
        )
        assertTrue(monitor(true) is PhysicalChannelMonitor)
        assertTrue(monitor(false) is TelephonyPhoneStateListener)
    }
}
