/*
 * Tests Dispatcher, a class with many constructors, each of which sets it up for one job. The jobs
 * are HTTP cacheability, stack trace trimming, result view display, window insets on a bottom
 * sheet, location listener registration, event message serialization, service state mapping,
 * config JSON mapping, constraint set loading, context service building and metadata updates, wake
 * lock control, searching a byte stream by time, and goal row printing. Each test builds its own
 * Dispatcher with the arguments for its job and checks only that job's outcome. The tests share no
 * state apart from the Robolectric application.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.graphics.Insets
import android.os.PowerManager
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.telephony.TelephonyDisplayInfo
import android.util.SparseArray
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.media3.common.util.TimestampAdjuster
import com.google.android.gms.common.Feature
import com.google.android.gms.location.LocationRequest
import config.FiveGConfig
import config.FiveGSettings
import config.HttpHeadLatencyConfig
import config.HttpHeadLatencyEndpoint
import config.SdkConfig
import config.ServiceStateConfig
import constraints.ConstraintSpec
import extractor.ByteArrayInputSource
import layout.InitialPadding
import layout.InsetSheetBehavior
import listener.HolderKey
import location.LocationClient
import location.LocationService
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPowerManager
import org.xmlpull.v1.XmlPullParser
import reporting.CrashReporter
import java.io.StringReader
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DispatcherTest {
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a response to a fixed local request. Headers are passed as name and value pairs.
     */
    private fun response(code: Int, vararg headers: String): Response {
        val builder = Response.Builder().request(Request.Builder().url("http://localhost/").build())
            .protocol(Protocol.HTTP_1_1).code(code).message("m")
        for (i in headers.indices step 2) builder.addHeader(headers[i], headers[i + 1])
        return builder.build()
    }

    @Test
    fun isCacheableFollowsStatusFreshnessAndNoStore() {
        val request = Request.Builder().url("http://localhost/").build()
        // A 200 is cacheable without any freshness header.
        assertTrue(Dispatcher.isCacheable(response(200), request))
        assertFalse(Dispatcher.isCacheable(response(500), request))
        // A redirect with no freshness information is not cacheable. A 307 with max-age, or a 302
        // with a future Expires, is.
        assertFalse(Dispatcher.isCacheable(response(302), request))
        assertTrue(Dispatcher.isCacheable(response(307, "Cache-Control", "max-age=60"), request))
        assertTrue(Dispatcher.isCacheable(response(302, "Expires", "Thu, 01 Jan 2099 00:00:00 GMT"), request))
        // no-store on either the response or the request rules caching out.
        assertFalse(Dispatcher.isCacheable(response(200, "Cache-Control", "no-store"), request))
        val noStore = Request.Builder().url("http://localhost/").header("Cache-Control", "no-store").build()
        assertFalse(Dispatcher.isCacheable(response(200), noStore))
    }

    @Test
    fun trimCutsLongTracesByTheFirstTrimmerThenTheFallback() {
        // Three thousand frames named m0 to m2999.
        val frames = Array(3000) { StackTraceElement("C", "m$it", null, it) }
        val firstHalf = object : trace.StackTraceTrimmer {
            override fun trim(elements: Array<StackTraceElement>) = elements.copyOf(1500).requireNoNulls()
        }
        // The first trimmer keeps 1500 frames. That is still over the limit, so the fallback trims
        // further.
        val dispatcher = Dispatcher(arrayOf<trace.StackTraceTrimmer>(firstHalf))
        val trimmed = dispatcher.trim(frames)
        // The fallback leaves 1024 frames, keeping the first and the last of its input at either
        // end and dropping from the middle.
        assertEquals(1024, trimmed.size)
        assertEquals("m0", trimmed[0].methodName)
        assertEquals("m1499", trimmed[1023].methodName)
        // An array already at 1024 frames is returned as is.
        val short = frames.copyOf(1024).requireNoNulls()
        assertSame(short, dispatcher.trim(short))
    }

    @Test
    fun onReadyShowsTheResultAndHidesTheChart() {
        val result = View(context).apply { visibility = View.GONE }
        val chart = View(context)
        // onReady makes the result view visible and hides the chart.
        Dispatcher(meteor.test.and.grade.internet.connection.speed.activities.ResultViewHolder(result), chart).onReady()
        assertEquals(View.VISIBLE, result.visibility)
        assertEquals(View.GONE, chart.visibility)
    }

    @Test
    fun onApplyInsetsSetsPaddingsMarginsAndGestureInsetUnderRtl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The RTL layout direction takes effect only when the application declares RTL support.
        activity.applicationInfo.flags = activity.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_SUPPORTS_RTL
        val parent = FrameLayout(activity).apply { layoutDirection = View.LAYOUT_DIRECTION_RTL }
        val sheet = View(activity)
        parent.addView(sheet, ViewGroup.MarginLayoutParams(100, 100))
        activity.setContentView(parent)
        // Idling lets the view attach before insets are applied.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val behavior = InsetSheetBehavior<View>().apply { F = true; G = true; H = true; J = true; K = true; L = true }
        val tracker = androidx.media3.common.n().apply { s = behavior; c = true }
        // System bar insets of 10, 20, 30 and 48 (left, top, right, bottom), plus a gesture inset
        // of 40 at the bottom.
        val insets = WindowInsets.Builder()
            .setInsets(WindowInsets.Type.systemBars(), Insets.of(10, 20, 30, 48))
            .setInsets(WindowInsets.Type.mandatorySystemGestures(), Insets.of(0, 0, 0, 40)).build()
        // Under RTL the padding values swap sides: right becomes 5 + 30 = 35, left 7 + 10 = 17,
        // and bottom 16 + 48 = 64.
        Dispatcher(0, tracker, InitialPadding(5, 7, 16)).onApplyInsets(sheet, windowinsets.WindowInsetsWrapper(insets))
        assertEquals(listOf(17, 35, 64), listOf(sheet.paddingLeft, sheet.paddingRight, sheet.paddingBottom))
        val margins = sheet.layoutParams as ViewGroup.MarginLayoutParams
        // The margins take the left, right and top system bar insets.
        assertEquals(listOf(10, 30, 20), listOf(margins.leftMargin, margins.rightMargin, margins.topMargin))
        // The behavior records the top inset 20, the bottom inset 48 and the gesture inset 40, and
        // the peek height takes the bottom inset 48.
        assertEquals(listOf(20, 48, 40, 48), listOf(behavior.N, behavior.M, behavior.D, behavior.peekHeight))
    }

    @Test
    fun acceptRegistersByCallbackOrOlderRequestAndReusesTheRegistration() {
        val request = LocationRequest.Builder(1000L).build()
        val key = HolderKey(Any(), "LocationCallback")
        // Each holder wraps a new listener object under the same key, so registrations are matched
        // by key.
        fun holder() = androidx.activity.ListenerHolderSlot(androidx.emoji2.text.ListenerHolder(Any(), key))

        val callbackService = LocationService()
        // A client that advertises the callback feature registers by callback, which shows as call
        // code 88 on the service.
        val callbackClient = LocationClient(callbackService, arrayOf(Feature("location_updates_with_callback", 1L)))
        Dispatcher(0, holder(), request).accept(callbackClient, tasks.CompletionSource())
        assertEquals(88, callbackService.lastCode)
        assertTrue(callbackClient.listeners.containsKey(key))

        val olderService = LocationService()
        // A client with no features takes the older request path, code 59.
        val olderClient = LocationClient(olderService, null)
        val first = holder()
        Dispatcher(0, first, request).accept(olderClient, tasks.CompletionSource())
        assertEquals(59, olderService.lastCode)
        val registration = olderClient.listeners[key]
        val second = holder()
        // A second accept with the same key reuses the existing registration and gives the new
        // holder the first holder's current value. A null completion source is accepted here.
        Dispatcher(0, second, request).accept(olderClient, null)
        assertSame(registration, olderClient.listeners[key])
        assertSame(second.current, first.current)
    }

    @Test
    fun serializeWritesSchemeValueDurationIdAndData() {
        val encoder = Dispatcher(7)
        val bytes = encoder.serialize(event.EmsgMessage("urn:a", null, 10L, 2L, byteArrayOf(9)))
        // The expected bytes are the scheme, a 0 terminator, the null value as an empty string
        // with its terminator, the two longs in constructor order, then the data: 5 + 1 + 1 + 8 +
        // 8 + 1 = 24 bytes.
        val expected = ByteBuffer.allocate(24).put("urn:a".toByteArray()).put(0).put(0).putLong(10L).putLong(2L).put(9)
        assertArrayEquals(expected.array(), bytes)
        // A one-character value adds one byte: 6 + 2 + 16 + 1 = 25.
        assertEquals(6 + 2 + 16 + 1, encoder.serialize(event.EmsgMessage("urn:b", "1", 0L, 0L, byteArrayOf(1))).size)
    }

    @Test
    fun mapServiceStateTakesStateAndFiveGFields() {
        val state = ServiceState()
        state.setState(ServiceState.STATE_IN_SERVICE)
        val nr = NetworkRegistrationInfo.Builder().setDomain(2).setTransportType(1).build()
        nr.setNrState(3)
        state.addNetworkRegistrationInfo(nr)
        val displayInfo = telephony.DisplayInfoReader().apply { this.displayInfo = TelephonyDisplayInfo(13, 3) }
        val parts = okhttp3.a0_2().apply {
            c = telephony.ServiceStateReader(); s = sdk.core.DeviceSdkInfo(0); t = displayInfo; u = telephony.PhysicalChannelReader()
        }
        // Both five-G settings are enabled in the config the dispatcher reads.
        val config = SdkConfig(ServiceStateConfig(FiveGConfig(FiveGSettings(true, true))))
        val info = Dispatcher(app.config.ConfigRepository().apply { this.config = config }, parts).mapServiceState(state)
        // In service maps to 0 and the NR state 3 is carried over. No frequency range is reported,
        // and availability is 1.
        assertEquals(listOf<Int?>(0, 3, null, 1), listOf(info.state, info.nrState, info.nrFrequencyRange, info.nrAvailability))
    }

    @Test
    fun httpHeadLatencyConfigGoesToAndFromJsonWithFallback() {
        val reports = ArrayList<Any?>()
        // Sentry keeps each report's Message hint and drops the event, so the reported messages
        // can be checked without anything being sent.
        io.sentry.Sentry.init { options: io.sentry.SentryOptions ->
            options.dsn = "https://key@localhost/1"
            options.setBeforeSend { _, hint -> reports.add(hint.get("Message")); null }
        }
        val store = app.excluded.ExcludedDeviceStore(lazy { context.getSharedPreferences("excludedDevices", 0) })
        val installation = app.triggers.InstallationInfoRepository(app.triggers.PreferencesRepository(context.getSharedPreferences("sdk", 0)))
        // The reporter that the mapper uses for parse failures.
        val reporter = CrashReporter(context, { Unit }, store, permissions.PermissionChecker(context), lazy { installation })
        val mapper = Dispatcher(mapping.HttpHeadLatencyEndpointMapper(), reporter)
        val config = HttpHeadLatencyConfig(listOf(HttpHeadLatencyEndpoint("https://a.example/", 500L)))
        val json = mapper.toJson(config)!!
        // An empty entry is added to the tests array. Parsing skips it, leaving one endpoint with
        // its 500 ms timeout.
        json.getJSONArray("tests").put(JSONObject())
        val parsed = mapper.parseConfig(json, HttpHeadLatencyConfig(emptyList()))
        assertEquals(1, parsed.endpoints.size)
        assertEquals(500L, (parsed.endpoints[0] as HttpHeadLatencyEndpoint).timeoutMs)
        val fallback = HttpHeadLatencyConfig(emptyList())
        // A tests value that is not an array returns the fallback, and the failure is reported.
        assertSame(fallback, mapper.parseConfig(JSONObject("{\"tests\":1}"), fallback))
        // A null input returns the fallback without a report, since only one message is captured
        // in all.
        assertSame(fallback, mapper.parseConfig(null, fallback))
        // Sentry is closed before the captured reports are read.
        io.sentry.Sentry.close()
        assertEquals(listOf<Any?>("Can't mapTo() to HttpHeadLatencyConfig for input: {\"tests\":1}"), reports)
    }

    /** A resource parser over XML text, as a constraint set resource is read. */
    private class TextXmlParser(private val p: XmlPullParser, private val a: android.util.AttributeSet = Xml.asAttributeSet(p)) :
        android.content.res.XmlResourceParser, XmlPullParser by p, android.util.AttributeSet by a {
        /**
         * XmlPullParser and AttributeSet both declare these members, so Kotlin requires explicit
         * overrides. Each one reads from the pull parser.
         */
        override fun getAttributeCount() = p.attributeCount
        override fun getAttributeName(index: Int): String = p.getAttributeName(index)
        override fun getAttributeValue(index: Int): String = p.getAttributeValue(index)
        override fun getAttributeValue(namespace: String?, name: String?): String? = p.getAttributeValue(namespace, name)
        override fun getPositionDescription(): String = p.positionDescription
        override fun getAttributeNamespace(index: Int): String = p.getAttributeNamespace(index)
        /**
         * There is nothing to release for a parser over a string.
         */
        override fun close() {}
    }

    @Test
    fun loadConstraintSetReadsEntriesByViewId() {
        // Declares the android and app namespaces. Namespace processing is turned on below, so the
        // prefixed attributes resolve.
        val ns = "xmlns:android=\"http://schemas.android.com/apk/res/android\" xmlns:app=\"http://a\""
        val xml = "<ConstraintSet $ns android:id=\"@5\"><Constraint android:id=\"@7\" app:layout_width=\"10dp\">" +
            "<CustomAttribute app:attributeName=\"alpha\" app:customFloatValue=\"0.5\"/><Motion app:pathArc=\"flip\"/></Constraint>" +
            "<Guideline android:id=\"@8\"/><Barrier android:id=\"@9\"/></ConstraintSet>"
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(xml))
        // Places the parser on the ConstraintSet start tag before loading.
        parser.nextTag()
        // Loaded sets are stored here under their id.
        val sets = SparseArray<ConstraintSpec>()
        Dispatcher(0, null, sets).loadConstraintSet(context, TextXmlParser(parser))
        val entries = sets[5].constraints
        // The layout, custom attribute and motion values of constraint 7 each land in their own
        // map.
        assertEquals("10dp", entries[7]!!.layout.values["layout_width"])
        assertEquals("0.5", entries[7]!!.customAttributes["alpha"])
        assertEquals("flip", entries[7]!!.motion.values["pathArc"])
        // A Guideline is stored as a layout entry marked as a guideline, while the Barrier adds no
        // entry.
        assertTrue(entries[8]!!.layout.isGuideline)
        assertFalse(entries.containsKey(9))
        // A Layout tag directly under ConstraintSet is rejected with the message checked below.
        parser.setInput(StringReader("<ConstraintSet $ns android:id=\"@6\"><Layout/></ConstraintSet>"))
        parser.nextTag()
        val error = runCatching { Dispatcher(0, null, sets).loadConstraintSet(context, TextXmlParser(parser)) }.exceptionOrNull()
        assertEquals("XML parser error must be within a Constraint 1", error!!.message)
    }

    @Test
    fun getBuildsAContextServiceAndRunReplacesTheApplicationMetadata() {
        val clock = time.DateTimeRepository(1)
        // Kind 12 builds a context service that uses the clock taken from the provider.
        val service = Dispatcher(12, app.context.ContextProvider(context, 0), provider.ValueProvider { clock }).get() as runtime.ContextService
        assertSame(clock, service.clock)
        val store = io.sentry.internal.debugmeta.KeyValueRepository(context.getSharedPreferences("kv", 0))
        store.putString("metadata", "{\"application\":{\"a\":1},\"sdk\":2}")
        // run replaces the application object with the given JSON and keeps the other keys.
        Dispatcher(store, "{\"b\":3}").run()
        assertEquals("{\"application\":{\"b\":3},\"sdk\":2}", store.getString("metadata", null))
        // Invalid JSON leaves the stored metadata unchanged.
        Dispatcher(store, "{bad").run()
        assertEquals("{\"application\":{\"b\":3},\"sdk\":2}", store.getString("metadata", null))
    }

    @Test
    fun updateWakeLockAcquiresOnlyWithBothFlags() {
        val manager = Dispatcher(context)
        // The lock is held only while both flags are true.
        manager.updateWakeLock(true, true)
        val lock: PowerManager.WakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        // A false second flag releases it.
        manager.updateWakeLock(true, false)
        assertFalse(lock.isHeld)
        manager.updateWakeLock(true, true)
        // Acquiring again reuses the same lock rather than creating another.
        assertSame(lock, ShadowPowerManager.getLatestWakeLock())
    }

    /**
     * Builds a 22-byte unit: a 14-byte header with scr spread over bytes 4 to 8, then eight more
     * bytes, in the layout the searcher reads.
     */
    private fun pack(scr: Long): ByteArray {
        val b = ByteArray(14)
        b[2] = 1; b[3] = 0xBA.toByte()
        b[4] = (0x44 or ((scr shr 27) and 0x38).toInt() or ((scr shr 28) and 0x03).toInt()).toByte()
        b[5] = (scr shr 20).toByte()
        b[6] = (0x04 or ((scr shr 12) and 0xF8).toInt() or ((scr shr 13) and 0x03).toInt()).toByte()
        b[7] = (scr shr 5).toByte()
        b[8] = (0x04 or ((scr shl 3) and 0xF8).toInt()).toByte()
        b[9] = 1
        b[13] = 0xF8.toByte()
        return b + byteArrayOf(0, 0, 1, 0xE0.toByte(), 0, 2, 7, 7)
    }

    @Test
    fun searchFindsThePackNearTheTargetTime() {
        // Three units begin at bytes 0, 22 and 44, 66 bytes in all. Their scr values 90000, 180000
        // and 270000 are expected below as 1, 2 and 3 seconds.
        val stream = pack(90000) + pack(180000) + pack(270000)
        val searcher = Dispatcher(TimestampAdjuster(TimestampAdjuster.MODE_NO_OFFSET))
        // A target of 2.05 s lies within the stream's times, giving type 0 at byte position 26.
        val found = searcher.search(ByteArrayInputSource(stream, 0), 2_050_000L)
        assertEquals(listOf(0L, 26L), listOf(found.type.toLong(), found.bytePosition))
        // A target before the first timestamp gives type -1 with the first unit's time.
        val later = searcher.search(ByteArrayInputSource(stream, 0), 500_000L)
        assertEquals(listOf(-1L, 1_000_000L), listOf(later.type.toLong(), later.timeUs))
        // A target past the last timestamp gives type -2 with the last time and the stream's end,
        // 66.
        val earlier = searcher.search(ByteArrayInputSource(stream, 0), 9_000_000L)
        assertEquals(listOf(-2L, 3_000_000L, 66L), listOf(earlier.type.toLong(), earlier.timeUs, earlier.bytePosition))
        searcher.onSeekFinished()
        // After onSeekFinished, three bytes hold no unit, so the search returns NO_RESULT.
        assertNull(searcher.search(ByteArrayInputSource(ByteArray(3), 0), 0L).takeIf { it !== extractor.SearchResult.NO_RESULT })
    }

    @Test
    fun goalAccessorPrintsTheVariablesStrengths() {
        val accessor = Dispatcher(solver.GoalRow())
        // With no primary variable the strengths print empty and the name prints as null.
        assertEquals("[ ] null", accessor.toString())
        accessor.primary = solver.Variable("x").apply { goalStrengths[0] = 2f }
        // All nine strengths print in order, followed by the variable name.
        assertEquals("[ 2.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 0.0 ] x", accessor.toString())
    }
}
