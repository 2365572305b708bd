/*
 * Unit tests for SharedComponent, whose constructor overloads, some with a trailing kind number,
 * select different roles. These cover GeoJSON polygons, location settings, WebVTT cues, a section
 * reader, widget layout, task execution, transport setup and encoding, credentials, media sources
 * and audio, battery and content info, and mappers for task and throughput config. Each test
 * builds the form it needs and checks it through public methods or through the untyped fields
 * first, second and third. Those fields are cast to whatever that form stores.
 */
package shared

import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure
import app.dispatch.Dispatcher
import android.content.Intent
import android.location.LocationManager
import android.media.*
import android.net.Uri
import android.os.*
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.media3.common.Format
import audio.AudioProcessor
import audiosink.*
import com.google.android.gms.internal.measurement.*
import config.*
import container.ServiceContainer
import cue.Cue
import datasource.*
import extractor.*
import geo.*
import metrics.*
import network.HttpSourceFactory
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import priority.Priority
import sdk.core.SdkApplication
import throughput.*
import provider.ValueProvider
import schedule.*
import secrets.Secrets
import task.*
import util.*
import webvtt.CueInfo
import widgets.*
import java.io.ByteArrayOutputStream
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedComponentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun geoJsonPolygonsAndPointInPolygon() {
        val polygons = ArrayList<RingPolygon>()
        // The ring is closed, repeating its first point at the end.
        val square = "[[0,0],[0,10],[10,10],[10,0],[0,0]]"
        // A Polygon with the square and a three-point hole, then a MultiPolygon with the square
        // and an empty polygon. Two polygons result in all, so the empty one adds none.
        SharedComponent.addPolygonsFromGeoJson(polygons, JSONObject("""{"type":"Polygon","coordinates":[$square,[[2,2],[2,3],[3,3]]]}"""))
        SharedComponent.addPolygonsFromGeoJson(polygons, JSONObject("""{"type":"MultiPolygon","coordinates":[[$square],[]]}"""))
        assertEquals(2, polygons.size)
        val outer = polygons[1].outer
        // The stored outer ring drops the closing point and reverses the winding: the input order
        // (0,0),(0,10),(10,10),(10,0) is stored as (0,0),(10,0),(10,10),(0,10).
        assertEquals(listOf(Point(0.0, 0.0), Point(10.0, 0.0), Point(10.0, 10.0), Point(0.0, 10.0)), outer)
        assertTrue(SharedComponent.isPointInPolygon(Point(5.0, 5.0), outer))
        assertFalse(SharedComponent.isPointInPolygon(Point(11.0, 5.0), outer))
        // A point on the edge x = 10 counts as inside.
        assertTrue(SharedComponent.isPointInPolygon(Point(10.0, 5.0), outer))
        // A ring of only two points is rejected.
        assertThrows(IllegalArgumentException::class.java) { SharedComponent.isPointInPolygon(Point(0.0, 0.0), outer.take(2)) }
    }

    @Test
    fun kind2RefreshNotifiesListenersWhenEnabledFlips() {
        val component = SharedComponent()
        // In this form, first holds the fused location source and third the listener list.
        component.first = fused.FusedLocationDataSource(context)
        // The listener added below counts its notifications in fired.
        var fired = 0
        (component.third as ArrayList<Any?>).add(listener.LocationSettingsListener().apply { F { fired++ } })
        val locationManager: ShadowLocationManager = Shadow.extract(context.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Two refreshes with unchanged providers notify only once, since listeners fire only on a
        // change.
        component.refreshLocationSettings()
        component.refreshLocationSettings()
        // GPS off and network on give LocationSettings(true, false, true).
        assertEquals(LocationSettings(true, false, true), component.second)
        assertEquals(1, fired)
        // Turning the network provider off changes the settings, so a second notification follows.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        component.refreshLocationSettings()
        assertEquals(2, fired)
    }

    // Only the text and the line value vary; all other cue arguments are fixed.
    private fun cue(text: String, line: Float) = Cue(text, null, null, null, line, 0, 0, 0f, 0, 0, 0f, 1f, 0f, false, 0, 0, 0f, 0)

    @Test
    fun kind8WebVttCuesAndEventTimes() {
        // -Float.MAX_VALUE marks a cue whose line is not set.
        val unset = -Float.MAX_VALUE
        // Start and end times: set 0 to 5, later 2 to 7, earlier 1 to 6, so all three are active
        // at time 3.
        val subtitle = SharedComponent(arrayListOf(CueInfo(cue("set", 0.5f), 0, 5), CueInfo(cue("later", unset), 2, 7), CueInfo(cue("earlier", unset), 1, 6)))
        val cues = subtitle.getCues(3)
        // The cue with a set line comes first, then the unset ones in start order, earlier (1)
        // before later (2), given lines -1 and -2.
        assertEquals(listOf("set", "earlier", "later"), cues.map { it.text })
        assertEquals(listOf(0.5f, -1f, -2f), cues.map { it.line })
        // The six sorted event times are 0, 1, 2, 5, 6, 7: index 3 is 5, the first event after 5
        // is 6 at index 4, and nothing lies after 7, giving -1.
        assertEquals(listOf(6, 5, 4, -1), listOf(subtitle.getEventTimeCount(), subtitle.getEventTime(3).toInt(), subtitle.getNextEventTimeIndex(5), subtitle.getNextEventTimeIndex(7)))
    }

    @Test
    fun kind11SectionReaderWritesEachSectionAsOneSample() {
        val formats = ArrayList<Format>()
        val samples = ArrayList<String>()
        val track = object : TrackOutput {
            override fun format(format: Format) = formats.add(format).let {}
            override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {}
            override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: Any?) = samples.add("$timeUs $size").let {}
        }
        // Each consumed section is written as one sample.
        val reader = SharedComponent("application/x-scte35", 11)
        val adjuster = TimestampAdjuster(500)
        reader.init(adjuster, object : ExtractorOutput {
            override fun track(id: Int, type: Int) = track
        }, sectionreader.TrackIdGenerator(1, 256))
        reader.consume(ParsableByteArray(ByteArray(4)))
        adjuster.timestampOffsetUs = 100
        reader.consume(ParsableByteArray(ByteArray(4)))
        adjuster.lastUnadjustedTimestampUs = 1000
        reader.consume(ParsableByteArray(ByteArray(3)))
        assertEquals(listOf(100L), formats.drop(1).map { it.subsampleOffsetUs })
        // Three buffers give two samples; the later one is at 1100, the unadjusted 1000 plus the
        // offset 100, with size 3. The one format after the first carries that offset of 100 as
        // its subsample offset.
        assertEquals(listOf("500 4", "1100 3"), samples)
    }

    @Test
    fun kind19MeasuresWidgetsAndLaysOutTheContainer() {
        val container = WidgetContainer()
        val layout = SharedComponent(container)
        val fixed = Widget()
        // Width is match-constraint with ratio 2 and a resolved default of 4.
        val ratio = Widget().apply {
            horizontalDimensionBehaviour = DimensionBehaviour.MATCH_CONSTRAINT
            setDimensionRatio(2f, 0)
            mResolvedMatchConstraintDefault[0] = 4
        }
        container.add(fixed, ratio)
        val measured = ArrayList<DimensionBehaviour>()
        val measurer = object : androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer {
            override fun measure(widget: ConstraintWidget, measure: Measure) {
                measured.add(measure.horizontalBehavior)
                measure.measuredWidth = 40
                measure.measuredNeedsSolverPass = true
            }

            override fun didMeasures() {}
        }
        // Returns true here, where the measurer sets measuredNeedsSolverPass.
        assertTrue(layout.measureWidget(1, fixed, measurer))
        layout.measureWidget(1, ratio, measurer)
        // Both widgets reach the measurer with FIXED horizontal behaviour, including the
        // match-constraint ratio widget.
        assertEquals(listOf(DimensionBehaviour.FIXED, DimensionBehaviour.FIXED), measured)
        // updateHierarchy puts the match-constraint widgets, here only the ratio one, into first
        // and marks the dependency graph for rebuilding.
        layout.updateHierarchy(container)
        assertEquals(listOf(ratio), layout.first)
        assertTrue(container.dependencyGraph.needBuildGraph)
        container.minWidth = 50
        // Solving with 300 by 200 sets that size on the container, keeps minWidth 50 and records
        // pass 2.
        layout.solveLinearSystem(container, 2, 300, 200)
        assertEquals(listOf(300, 200, 50, 2), listOf(container.width, container.height, container.minWidth, container.pass))
    }

    @Test
    fun kind15ExecuteStopAndCancelTasksAndMechanismFor() {
        // This form keeps each task's future in second under a string key.
        val executor = SharedComponent(device.TaskExecutorService(), time.DateTimeRepository(1))
        val started = CountDownLatch(1)
        // The task releases the latch once it runs, then sleeps, so it is still running when
        // stopped.
        val running = Task("a") { started.countDown(); Thread.sleep(9000) }
        val waiting = Task("b") { Thread.sleep(9000) }
        executor.execute(running, true)
        executor.execute(waiting, false)
        val futures = executor.second as HashMap<String, Future<*>>
        val all = futures.values.toList()
        assertTrue(started.await(5, TimeUnit.SECONDS))
        executor.stop(running)
        executor.cancel(waiting)
        assertEquals(TaskState.INTERRUPTED, running.state)
        // Both futures end cancelled and the map is emptied; stop also marks the running task
        // INTERRUPTED.
        assertTrue(all.all { it.isCancelled } && futures.isEmpty())
        val rolling = RollingWindowMechanism()
        val event = WindowMechanism()
        // Mechanisms are picked by schedule type: the first argument for rolling windows and the
        // third for event-based schedules.
        val mechanisms = SharedComponent(rolling, WindowMechanism(), event)
        assertSame(rolling, mechanisms.mechanismFor(Schedule(ScheduleType.ROLLING_WINDOW)))
        assertSame(event, mechanisms.mechanismFor(Schedule(ScheduleType.EVENT_BASED)))
    }

    @Test
    fun transportContextRuntimeAndMetricsEncoding() {
        // This builder needs backendName and priority; third holds the priority.
        val builder = SharedComponent(10)
        assertEquals("Missing required properties: backendName priority", assertThrows(IllegalStateException::class.java) { builder.build() }.message)
        builder.setBackendName("cct")
        builder.third = Priority.HIGHEST
        assertEquals("cct", builder.build().backendName)
        val backends = object : backend.BackendLookup {}
        val executor = java.util.concurrent.Executor { it.run() }
        // Used as an uploader factory, each property of this reporter holds a ValueProvider for
        // one dependency.
        val uploaderFactory = reporting.CrashReporter().apply {
            context = ValueProvider { this@SharedComponentTest.context }
            secrets = ValueProvider { backends }
            exclusions = ValueProvider { object : storage.EventStorage {} }
            permissionChecker = ValueProvider { Secrets { "work" } }
            installationInfoRepository = ValueProvider { executor }
            excludedDevices = ValueProvider { object : sync.WorkGuard {} }
            excludedBuilds = ValueProvider { object : storage.MetricsStorage {} }
        }
        // The runtime's uploader receives the backends object given above.
        val runtime = SharedComponent(scheduling.SchedulerProvider(executor) as Any?, uploaderFactory, androidx.emoji2.text.x_2(), 18).get() as transport.TransportRuntime
        assertSame(backends, runtime.uploader.backends)
        val stream = ByteArrayOutputStream()
        // Encoders are looked up by message class; with an empty map, encode throws
        // EncodingException.
        val encoders = hashMapOf<Any, Any?>(MetricsMessage::class.java to MetricsMessageEncoder())
        SharedComponent(null as Any?, encoders, HashMap<Any, Any?>(), 16).encode(MetricsMessage("app", 300), stream)
        assertArrayEquals(byteArrayOf(0x22, 3, 97, 112, 112, 0x28, 0xAC.toByte(), 2), stream.toByteArray())
        assertThrows(encoding.EncodingException::class.java) {
            SharedComponent(null as Any?, HashMap<Any, Any?>(), HashMap<Any, Any?>(), 16).encode(MetricsMessage("app", 1), stream)
        }
    }

    @Test
    fun kind25CredentialsComeFromTheStoredSecretAndAreCached() {
        val preferences = context.getSharedPreferences("sdk", 0)
        val credentials = SdkCredentials("id", "secret")
        // Credentials are looked up in the container by the stored sdk_secret value.
        val component = SharedComponent(io.sentry.internal.debugmeta.KeyValueRepository(preferences), ServiceContainer(mapOf("s1" to credentials)))
        preferences.edit().putString("sdk_secret", "s2").commit()
        // "s2" has no entry, so null; after "s1" matches, the result is cached and returned even
        // when the stored value goes back to "s2".
        assertNull(component.getCredentials())
        preferences.edit().putString("sdk_secret", "s1").commit()
        assertSame(credentials, component.getCredentials())
        preferences.edit().putString("sdk_secret", "s2").commit()
        assertSame(credentials, component.getCredentials())
    }

    @Test
    fun dataSourceAudioChainAndRouting() {
        val listener = object : TransferListener {}
        // The data source wraps an HTTP source carrying the user agent and the transfer listener.
        val dataSource = SharedComponent(context, "agent", listener).createDataSource() as DefaultDataSource
        val http = dataSource.baseDataSource as HttpSourceFactory.HttpSource
        assertTrue(http.userAgent == "agent" && http.transferListeners == listOf(listener))
        val own = object : AudioProcessor {}
        // The given processor comes first, then silence skipping, then Sonic.
        val chain = SharedComponent(arrayOf<AudioProcessor>(own)).first as Array<AudioProcessor?>
        assertTrue(chain[0] === own && chain[1] is SilenceSkippingProcessor && chain[2] is audio.SonicProcessor)
        val track = AudioTrack(AudioManager.STREAM_MUSIC, 44100, 12, 2, 4096, AudioTrack.MODE_STREAM)
        val capabilities = AudioCapabilities()
        val routing = SharedComponent(track, capabilities)
        // The routing form keeps a listener in third; when it is told of a route to this Bluetooth
        // A2DP device, the device is stored in the capabilities.
        val device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()
        (routing.third as RoutingListener).onRoutingChanged(object : AudioRouting by track {
            override fun getRoutedDevice() = device
        })
        assertSame(device, capabilities.routedDevice)
        var changes = 0
        // This form keeps a Handler in first and a Runnable in second; posting one to the other
        // and idling the main looper calls the listener once.
        val capability = SharedComponent(audiosink.CapabilitiesListener { changes++ })
        (capability.first as Handler).post(capability.second as Runnable)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, changes)
    }

    @Test
    fun batteryIntentInputContentAndKind6ToString() {
        // getBatteryIntent returns this sticky battery broadcast.
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42))
        assertEquals(42, SharedComponent(context as Any?, null, null, 30).getBatteryIntent()!!.getIntExtra("level", -1))
        val content = Uri.parse("content://a/1")
        // This form keeps a content URI and a link URI.
        val info = SharedComponent(content as Any?, null, Uri.EMPTY, 31)
        assertTrue(info.getContentUri() == content && info.getLinkUri() == Uri.EMPTY)
        val holder = SharedComponent("Name", 6)
        val firstValue = n4_2().apply { c = intArrayOf(1, 2) }
        (holder.second as n4_2).s = firstValue
        firstValue.s = n4_2().apply { c = "x" }
        // The name comes first, then the linked values in braces, with the int array printed as
        // [1, 2].
        assertEquals("Name{[1, 2], x}", holder.toString())
    }

    @Test
    fun mapTasksConfigReadsDelaysAndItemsOrFallsBack() {
        // The mapper reports through the SDK crash reporter, which needs the app context set
        // first.
        SdkApplication.appContext = context
        val reporter = SdkApplication.crashReporter()
        val mapper = SharedComponent(mapper.TaskItemConfigMapper(SdkApplication), Dispatcher(5, delay.CrossTaskDelayMapper(), reporter), reporter)
        val measurement = MeasurementConfig()
        val limits = DataUsageLimits()
        val fallback = TasksConfig(CrossTaskDelays(), listOf(TaskItemConfig(9, "fallback", measurement, limits)), false)
        fun map(json: String?) = mapper.mapTasksConfig(json?.let { JSONObject(it) }, fallback, measurement, limits)
        val config = map(
            """{"task_config":{"cross_task_delays":[{"task_id":1,"delay_ms":500}]},
               "tasks":[{"id":1,"name":"download"},{"id":2}],"use_telephony_call_state":true}"""
        )
        val item = TaskItemConfig(1, "download", measurement, limits)
        // Delays and named tasks map one to one, and the task without a name is left out; the
        // telephony flag is read as true.
        assertEquals(TasksConfig(CrossTaskDelays(listOf(CrossTaskDelay(1, 500))), listOf(item), true), config)
        // Null JSON returns the fallback object itself.
        assertSame(fallback, map(null))
        // An empty task_config, or input with a delay lacking delay_ms and a task lacking an id,
        // gives a config equal to the fallback but not the same object.
        assertEquals(fallback, map("""{"task_config":{}}"""))
        assertEquals(fallback, map("""{"task_config":{"cross_task_delays":[{"task_id":1}]},"tasks":[{"id":1,"name":"a"},{"name":"b"}]}"""))
    }

    @Test
    fun mapThroughputConfigTakesMappedListsOrTheFallbacks() {
        val upload = ThroughputTestConfig("https://up")
        val throughput = SharedComponent(reporting.CrashReporter(), ThroughputConfigMapper(), ThroughputConfigMapper())
        val fallback = ThroughputConfig(mutableListOf(ThroughputTestConfig("https://down")), mutableListOf(upload))
        val json = """{"download_configurations":[{"url":"https://d"}],"upload_configurations":[]}"""
        // The download list comes from the JSON, and the empty upload list is replaced by the
        // fallback uploads.
        val config = throughput.mapThroughputConfig(JSONObject(json), fallback)
        assertEquals(ThroughputConfig(mutableListOf(ThroughputTestConfig("https://d")), mutableListOf(upload)), config)
        // With neither key present, both fallback lists are used.
        assertEquals(fallback, throughput.mapThroughputConfig(JSONObject("{}"), fallback))
    }
}
