/*
 * Packs many unrelated behaviours into one class: the constructor fixes an integer kind, and that
 * kind decides what the untyped slots first, second and third hold and which methods can be used,
 * since each method casts the slots to the types it needs and a slot holding another type fails at
 * the cast. The companion functions do not touch the slots: they turn GeoJSON Polygon and
 * MultiPolygon geometry into ring polygons, test a point against a ring, and append encoded query
 * parameters to a URL. Several methods depend on call order over the shared slots. openConnection
 * stores the connection that readResponse, post and performGet use, init sets the timestamp
 * adjuster and track output that consume needs, and setBackendName fills the slot that build
 * checks.
 */
@file:Suppress("UNCHECKED_CAST")

package shared

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure
import androidx.media3.common.C
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.euicc.EuiccManager
import android.util.Log
import android.webkit.URLUtil
import androidx.emoji2.text.x_2
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import apicall.ApiCallBuilder
import audio.AudioFormat
import audio.AudioProcessor
import audio.SonicProcessor
import audiosink.CapabilitiesListener
import audiosink.CapabilityRunnable
import audiosink.RoutingListener
import audiosink.SilenceSkippingProcessor
import calls.SettingsCall
import com.google.android.gms.internal.measurement.AudioCapabilities
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.location.LocationRequest
import config.CrossTaskDelays
import config.LocationSettings
import config.MeasurementConfig
import config.SdkCredentials
import config.TaskItemConfig
import config.TasksConfig
import config.ThroughputConfig
import container.ServiceContainer
import reporting.CrashReporter
import cue.Cue
import datasource.DataSource
import datasource.DataSourceFactory
import datasource.DefaultDataSource
import datasource.TransferListener
import delay.CrossTaskDelayMapper
import sdk.core.DeviceSdkInfo
import device.Diagnostics
import device.TaskExecutorService
import app.dispatch.Dispatcher
import dispatch.ThreadTracker
import encoding.Encoder
import encoding.EncodingException
import encoding.ObjectEncoder
import extractor.ExtractorOutput
import extractor.TrackOutput
import fused.FusedLocationDataSource
import geo.LazyInitializer
import geo.Point
import geo.PolygonCache
import geo.RingPolygon
import inputcontent.InputContentInfoImpl
import job.TaskRunner
import jobdata.SharedJobDataRepository
import listener.LocationSettingsListener
import location.LocationDataSource
import locationapi.PriorityChecks
import locationapi.SettingsRequest
import locationapi.SettingsResponse
import mapper.TaskItemConfigMapper
import metrics.MetricsMessage
import network.HttpSourceFactory
import polygons.PolygonsProvider
import priority.Priority
import protobuf.ProtobufEncoderContext
import provider.ValueProvider
import recipe.RecipeEvaluator
import app.config.ConfigRepository
import response.HttpResponse
import schedule.RollingWindowMechanism
import schedule.Schedule
import schedule.ScheduleType
import schedule.WindowMechanism
import scheduling.Scheduler
import scheduling.SchedulerProvider
import sectionreader.SectionPayloadReader
import sectionreader.TrackIdGenerator
import subtitle.Subtitle
import task.DataUsageLimits
import task.Task
import task.TaskExecutor
import task.TaskState
import taskawait.TaskAwait
import throughput.ThroughputConfigMapper
import time.DateTimeRepository
import transport.TransportContext
import transport.TransportRuntime
import upload.Uploader
import util.Assertions
import util.ParsableByteArray
import util.TimestampAdjuster
import util.Util
import webvtt.CueInfo
import widgets.Widget
import widgets.WidgetContainer
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared implementation whose behaviour depends on [kind]; the three slots
 * [first], [second] and [third] hold the state of the selected variant.
 */
class SharedComponent : Subtitle, DataSourceFactory, SectionPayloadReader, TaskExecutor, InputContentInfoImpl, ValueProvider {
    /**
     * Fixed at construction; it selects the variant and so the meaning of the three slots. Among
     * the methods only toString reads it, where kind 6 renders the holder chain; every other
     * method assumes the caller picked a matching instance.
     */
    @JvmField
    val kind: Int

    /**
     * Content depends on kind: for example the abort flag in kind 1, the id-to-future map in kind
     * 15, or the last known LocationSettings in kind 2.
     */
    @JvmField
    var second: Any? = null

    /**
     * Content depends on kind: for example the ThreadTracker in kind 1, the sorted event times in
     * kind 8, or the listener list in kind 2.
     */
    @JvmField
    var third: Any? = null

    /**
     * Content depends on kind: for example the HttpsURLConnection in kind 1, which is null until
     * openConnection runs, the cue list in kind 8, or the Format in kind 11.
     */
    @JvmField
    var first: Any? = null

    /** Kind 12's mappers: the task item mapper and the task config (cross-task delay) mapper. */
    val taskItemMapper: Any? get() = first
    val taskConfigMapper: Any? get() = second

    /**
     * Leaves all three slots null; they can be filled later through the public fields.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    companion object {
        /**
         * Appends the polygons parsed from one GeoJSON geometry object to the given list. A
         * Polygon with an empty coordinates array adds nothing, each empty member of a
         * MultiPolygon is skipped, and any other type string leaves the list unchanged. A missing
         * type or coordinates key throws JSONException.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun addPolygonsFromGeoJson(polygons: ArrayList<RingPolygon>, geometry: JSONObject) {
            val type = geometry.getString("type")
            when (type) {
                "Polygon" -> {
                    val coordinates = geometry.getJSONArray("coordinates")
                    if (coordinates.length() > 0) {
                        polygons.add(parsePolygon(coordinates))
                        return
                    }
                }
                "MultiPolygon" -> {
                    val coordinates = geometry.getJSONArray("coordinates")
                    val length = coordinates.length()
                    for (i in 0 until length) {
                        val polygon = coordinates.getJSONArray(i)
                        if (polygon.length() > 0) {
                            polygons.add(parsePolygon(polygon))
                        }
                    }
                }
            }
        }

        /**
         * Builds a RingPolygon from a GeoJSON polygon's array of rings. Ring 0 is the outer
         * boundary and every later ring becomes a hole, each parsed by parseRing. An empty array
         * throws IllegalArgumentException, so callers filter out empty polygons first, as
         * addPolygonsFromGeoJson does.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parsePolygon(coordinates: JSONArray): RingPolygon {
            if (coordinates.length() < 1) {
                throw IllegalArgumentException("Polygon must have at least one ring")
            }
            val outerRing = coordinates.getJSONArray(0)
            val outerPolygon = parseRing(outerRing)
            val holes = ArrayList<List<Point>>()

            for (i in 1 until coordinates.length()) {
                val hole = coordinates.getJSONArray(i)
                holes.add(parseRing(hole))
            }

            return RingPolygon(outerPolygon, holes)
        }

        /**
         * Converts a GeoJSON ring of positions into Points. Example: [[0,0],[0,1],[1,1],[0,0]]
         * yields three points, because the last position repeats the first within 1e-9 on both
         * axes; a ring whose ends differ keeps all of its positions.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseRing(coordinates: JSONArray): List<Point> {
            val points = ArrayList<Point>(coordinates.length())

            val length = coordinates.length()
            for (i in 0 until length) {
                val point = coordinates.getJSONArray(i)
                // Index 0 is read as longitude and index 1 as latitude, and Point receives them in
                // the reverse order.
                val lon = point.getDouble(0)
                val lat = point.getDouble(1)
                points.add(Point(lat, lon))
            }

            // Drop the closing point when it repeats the first one
            if (points.size >= 2) {
                val first = points.first()
                val last = points.last()
                if (abs(first.latitude - last.latitude) < 1e-9 &&
                    abs(first.longitude - last.longitude) < 1e-9) {
                    return points.dropLast(1)
                }
            }

            return points
        }

        /**
         * Appends params to url as a key=value query string joined by '&'. Values are URL-encoded
         * as UTF-8 and a null value gives 'key=' with nothing after it; keys are appended
         * unencoded. Order follows HashMap iteration, not insertion order.
         */
        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun createUrlWithParams(url: String, params: HashMap<String, String?>): String {
            val builder = StringBuilder()
            val iterator = params.entries.iterator()
            // The first entry is read without checking hasNext, so params must hold at least one
            // entry.
            val entry = iterator.next()
            builder.append(entry.key)
            builder.append("=")
            val value = entry.value
            builder.append(if (value != null) URLEncoder.encode(value, "UTF-8") else "")
            while (iterator.hasNext()) {
                val next = iterator.next()
                builder.append("&")
                builder.append(next.key)
                builder.append("=")
                val nextValue = next.value
                builder.append(if (nextValue != null) URLEncoder.encode(nextValue, "UTF-8") else "")
            }
            val paramsString = builder.toString()
            if (paramsString.isEmpty()) {
                return url
            }
            if (url.contains("?")) {
                return url + if (!url.endsWith("&")) "&" + paramsString else paramsString
            }
            return url + "?" + paramsString
        }

        // Ray casting; points lying on an edge count as inside
        @JvmStatic
        fun isPointInPolygon(point: Point, polygon: List<Point>): Boolean {
            // Tests a point against a ring, using latitude as x and longitude as y. Example: for
            // the square (0,0),(0,2),(2,2),(2,0) and the point (1,1), the edges (2,0)->(0,0) and
            // (0,2)->(2,2) straddle x=1, with crossings at y 0 and y 2. Only the second crossing
            // lies above y=1, so there is one toggle and the result is true.
            val x = point.latitude
            val y = point.longitude

            // Fewer than three points cannot enclose an area, so the method throws instead of
            // answering false.
            if (polygon.size < 3) {
                throw IllegalArgumentException("Polygon needs at least 3 points")
            }

            // Starting j at the last index makes the first edge the closing one, from the last
            // point back to the first, so rings need not repeat their first point.
            var j = polygon.lastIndex
            var inside = false

            for (i in 0 until polygon.size) {
                val pj = polygon[j]
                val pi = polygon[i]
                j = i

                val xi = pi.latitude
                val yi = pi.longitude
                val xj = pj.latitude
                val yj = pj.longitude

                // Collinear with the edge and within its bounding box
                if (!(abs((x - xj) * (yi - yj) - (y - yj) * (xi - xj)) > 1e-9)) {
                    // The cross product was within 1e-9 of zero, so the point lies on the edge's
                    // line, and the padded bounding box limits it to the segment. Example: the
                    // point (0,1) on the edge (0,0)->(0,2) gives a cross product of 0 and falls
                    // inside the box, so the method returns true at once.
                    val minY = min(yj, yi) - 1e-9
                    val maxY = max(yj, yi) + 1e-9
                    val minX = min(xj, xi) - 1e-9
                    val maxX = max(xj, xi) + 1e-9
                    if (minY <= y && y <= maxY && minX <= x && x <= maxX) {
                        return true
                    }
                }

                // An edge counts only when its ends lie on opposite sides of x, which also keeps
                // xj - xi from being zero in the division.
                if ((xi > x) != (xj > x)) {
                    if (y < (x - xi) * (yj - yi) / (xj - xi) + yi) {
                        inside = !inside
                    }
                }
            }

            return inside
        }
    }

    /**
     * Builds a TasksConfig from JSON, falling back piece by piece. A null json returns
     * fallbackConfig unchanged; otherwise cross-task delays, task items and the telephony flag are
     * each taken from the JSON when usable. This is kind 12: first is the task item mapper, second
     * a Dispatcher whose primary maps delays and whose secondary reports errors, and third the
     * CrashReporter.
     */
    @Throws(JSONException::class)
    fun mapTasksConfig(
        json: JSONObject?,
        fallbackConfig: TasksConfig,
        fallbackMeasurementConfig: MeasurementConfig,
        fallbackDataUsageLimits: DataUsageLimits
    ): TasksConfig {
        if (json == null) {
            return fallbackConfig
        }
        // A missing tasks array is reported with the JSON pretty-printed at indent 4, but mapping
        // continues and the fallback task list is kept.
        if (json.optJSONArray("tasks") == null) {
            val jsonString = json.toString(4)
            Diagnostics.record()
            (third as CrashReporter).reportError("JSONObject is missing mandatory data: $jsonString")
        }
        val tasks = json.optJSONArray("tasks")
        val taskConfig = json.optJSONObject("task_config")
        val dispatcher = second as Dispatcher
        // Any failure while mapping delays is reported and replaced by an empty CrossTaskDelays,
        // not by the fallback's delays. A missing task_config or cross_task_delays gives the same
        // empty value.
        val crossTaskDelays: CrossTaskDelays = try {
            val delays = taskConfig?.optJSONArray("cross_task_delays")
            if (delays == null) {
                CrossTaskDelays()
            } else {
                val items = (0 until delays.length()).map { index ->
                    val item = delays.getJSONObject(index)
                    (dispatcher.primary as CrossTaskDelayMapper).map(item)
                }
                CrossTaskDelays(items)
            }
        } catch (e: Exception) {
            (dispatcher.secondary as CrashReporter).reportException(e)
            CrossTaskDelays()
        }
        val mapper = first as TaskItemConfigMapper
        // Task items start as the fallback list and are replaced only once the whole array maps
        // without a JSONException, so a failure partway discards the partial list. Items the
        // mapper returns as null are dropped: two items where one maps to null give one item.
        var taskItems: List<TaskItemConfig> = fallbackConfig.tasks
        if (tasks != null) {
            try {
                val list = ArrayList<TaskItemConfig>()
                val length = tasks.length()
                for (i in 0 until length) {
                    val item = tasks.getJSONObject(i)
                    val taskItem = mapper.map(item, fallbackMeasurementConfig, fallbackDataUsageLimits)
                    if (taskItem != null) {
                        list.add(taskItem)
                    }
                }
                taskItems = list
            } catch (e: JSONException) {
                mapper.services.crashReporter().reportException(e)
            }
        }
        // A missing key keeps the fallback's useTelephonyCallState.
        val useTelephonyCallState = json.optBoolean("use_telephony_call_state", fallbackConfig.useTelephonyCallState)
        return TasksConfig(crossTaskDelays, taskItems, useTelephonyCallState)
    }

    /**
     * Builds a ThroughputConfig with kind 13's mappers: second maps the download configurations
     * and third maps the upload ones. The two directions are independent, so a bad upload array
     * does not undo a mapped download list.
     */
    fun mapThroughputConfig(json: JSONObject?, fallbackConfig: ThroughputConfig): ThroughputConfig {
        if (json == null) {
            return fallbackConfig
        }
        var downloadConfigs = fallbackConfig.downloadConfigs
        try {
            // getJSONArray throws when the key is missing or is not an array; the exception is
            // swallowed and that direction keeps its fallback list.
            val array = json.getJSONArray("download_configurations")
            val list = if (array != null && array.length() != 0) {
                (second as ThroughputConfigMapper).mapConfigs(array)
            } else {
                downloadConfigs
            }
            // An empty mapped result gets the fallback entries copied into it, so the returned
            // list must be mutable.
            if (list.isEmpty()) {
                list.addAll(downloadConfigs)
            }
            downloadConfigs = list
        } catch (e: Exception) {
        }
        var uploadConfigs = fallbackConfig.uploadConfigs
        try {
            val array = json.getJSONArray("upload_configurations")
            val list = if (array != null && array.length() != 0) {
                (third as ThroughputConfigMapper).mapConfigs(array)
            } else {
                uploadConfigs
            }
            if (list.isEmpty()) {
                list.addAll(uploadConfigs)
            }
            uploadConfigs = list
        } catch (e: Exception) {
        }
        return ThroughputConfig(downloadConfigs, uploadConfigs)
    }

    /**
     * Measures one widget with the single Measure kept in second (kind 19). It copies the widget's
     * behaviours and size in, calls the measurer, and writes the measured width, height and
     * baseline back. The same Measure serves every call, so its values hold only until the next
     * call. The result tells whether the measurer asked for a solver pass.
     */
    fun measureWidget(measureStrategy: Int, widget: Widget, measurer: Measurer): Boolean {
        val measure = second as Measure
        val behaviours = widget.dimensionBehaviours
        val resolvedDefaults = widget.resolvedMatchConstraintDefault
        measure.horizontalBehavior = behaviours[0]
        measure.verticalBehavior = behaviours[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.measureStrategy = measureStrategy
        val horizontalMatchConstraints = measure.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val verticalMatchConstraints = measure.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalUseRatio = horizontalMatchConstraints && widget.dimensionRatio > 0.0f
        val verticalUseRatio = verticalMatchConstraints && widget.dimensionRatio > 0.0f
        // An axis that is MATCH_CONSTRAINT with a positive dimension ratio and a resolved default
        // of 4 is handed to the measurer as FIXED instead.
        if (horizontalUseRatio && resolvedDefaults[0] == 4) {
            measure.horizontalBehavior = DimensionBehaviour.FIXED
        }
        if (verticalUseRatio && resolvedDefaults[1] == 4) {
            measure.verticalBehavior = DimensionBehaviour.FIXED
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.setBaselineDistance(measure.measuredBaseline)
        // The strategy is reset to 0 so it does not carry into the next use of the shared Measure.
        measure.measureStrategy = 0
        return measure.measuredNeedsSolverPass
    }

    /**
     * Sends body as a POST through openConnection and returns the response text. It returns null
     * for an invalid URL, an IOException or a RuntimeException. This is kind 1: third is the
     * ThreadTracker and first receives the connection.
     */
    fun post(url: String, body: String, headers: HashMap<String, String?>): String? {
        val tracker = third as ThreadTracker
        headers.toString()
        // An invalid URL returns null before openConnection, so the thread is never tracked and
        // the finally block is not reached.
        if (URLUtil.isValidUrl(url)) {
            try {
                openConnection(url, "POST", headers)
                (first as HttpsURLConnection).doOutput = true
                (first as HttpsURLConnection).connect()
                val writer = OutputStreamWriter((first as HttpsURLConnection).outputStream)
                writer.write(body)
                writer.flush()
                writer.close()
                return readResponse()
            } catch (e: IOException) {
                return null
            } catch (e: RuntimeException) {
                return null
            } finally {
                // Runs on success and on failure: it untracks the thread that openConnection
                // tracked and disconnects the connection, which stays referenced in first
                // afterwards.
                tracker.untrack(Thread.currentThread())
                val connection = first as HttpsURLConnection?
                connection?.disconnect()
            }
        }
        return null
    }

    // Reads until the end of the stream or until the request is aborted
    @Throws(IOException::class)
    fun readResponse(): String {
        // Collects the response in 2048-byte reads. The abort flag in second is checked after each
        // read, so once the flag is set, reading stops and the bytes gathered so far are returned.
        val stream = ByteArrayOutputStream()
        val buffer = ByteArray(2048)
        val inputStream = (first as HttpsURLConnection).inputStream
        var read: Int
        do {
            read = inputStream.read(buffer)
            if (read > 0) {
                stream.write(buffer, 0, read)
            }
        } while (read != -1 && !(second as AtomicBoolean).get())
        // ByteArrayOutputStream.toString decodes with the platform default charset.
        return stream.toString()
    }

    /**
     * Sets the abort flag before disconnecting so that a readResponse loop on another thread can
     * stop, then clears first. A null first skips the disconnect.
     */
    fun abort() {
        val aborted = second as AtomicBoolean
        if (first as HttpsURLConnection? != null) {
            aborted.set(true)
            (first as HttpsURLConnection).disconnect()
            first = null
        }
        aborted.set(false)
    }

    /**
     * Stores the name in first for build. A null name throws here rather than later in build.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        first = backendName
    }

    /**
     * Resizes layout to width and height with its minimum sizes zeroed for the duration. It then
     * restores those minimums, turning negatives into 0 (a saved minWidth of -5 comes back as 0).
     * Finally it runs a layout pass with the given pass number on the container in third, which
     * need not be layout itself.
     */
    fun solveLinearSystem(layout: WidgetContainer, pass: Int, width: Int, height: Int) {
        val minWidth = layout.minWidth
        val minHeight = layout.minHeight
        layout.minWidth = 0
        layout.minHeight = 0
        layout.setWidth(width)
        layout.setHeight(height)
        if (minWidth < 0) {
            layout.minWidth = 0
        } else {
            layout.minWidth = minWidth
        }
        if (minHeight < 0) {
            layout.minHeight = 0
        } else {
            layout.minHeight = minHeight
        }
        val container = third as WidgetContainer
        container.pass = pass
        container.layout()
    }

    /**
     * Refills the list in first with the children of layout that are MATCH_CONSTRAINT on either
     * axis. Clearing first drops widgets left over from earlier calls, and the dependency graph is
     * then flagged for rebuilding.
     */
    fun updateHierarchy(layout: WidgetContainer) {
        val variableWidgets = first as ArrayList<Widget>
        variableWidgets.clear()
        val count = layout.children.size
        for (i in 0 until count) {
            val widget = layout.children[i] as Widget
            val behaviours = widget.dimensionBehaviours
            val behaviour = behaviours[0]
            val matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT
            if (behaviour == matchConstraint || behaviours[1] == matchConstraint) {
                variableWidgets.add(widget)
            }
        }
        layout.dependencyGraph.needBuildGraph = true
    }

    /**
     * Asks the fused settings client whether location is usable and notifies the listeners in
     * third when the enabled state changes. This is kind 2: first must already hold a
     * FusedLocationDataSource, second holds the last result and third the listener list. The read
     * is awaited with a 30-second timeout on the calling thread.
     */
    fun refreshLocationSettings() {
        val source = first as LocationDataSource?
            ?: throw UninitializedPropertyAccessException("lateinit property locationDataSource has not been initialized")
        val dataSource = source as FusedLocationDataSource
        val request = LocationRequest()
        PriorityChecks.validate(105)
        request.setPriority(105)
        val requests = ArrayList<LocationRequest>()
        requests.add(request)
        val settingsRequest = SettingsRequest(requests, false, false)
        val settingsClient = dataSource.settingsClient
        val callBuilder = ApiCallBuilder()
        callBuilder.autoResolveMissingFeatures = true
        callBuilder.execute = SettingsCall(settingsRequest, 6)
        callBuilder.methodKey = 2426
        val pendingTask = settingsClient.doRead(0, callBuilder.build())
        var settings = LocationSettings(false, false, false)
        // Any exception from the read, and any response without states, leave settings all false.
        try {
            val response = TaskAwait.await(pendingTask, 30L, TimeUnit.SECONDS) as SettingsResponse
            Objects.toString(response)
            val states = response.result.states
            if (states != null) {
                val networkUsable = states.networkUsable
                val gpsUsable = states.gpsUsable
                // enabled is true when either GPS or network is usable. Example: GPS false and
                // network true give LocationSettings(true, false, true).
                settings = LocationSettings(gpsUsable || networkUsable, gpsUsable, networkUsable)
            }
        } catch (e: Exception) {
        }
        settings.toString()
        (second as LocationSettings).toString()
        // Only a change of the enabled flag goes further. A result that differs only in GPS or
        // network usability returns here without updating second.
        if (settings == second as LocationSettings || settings.enabled == (second as LocationSettings).enabled) {
            return
        }
        second = settings
        settings.toString()
        // Iteration holds the list's monitor, so code that locks the same list cannot change it
        // mid-notification.
        synchronized(third as ArrayList<*>) {
            val iterator = (third as ArrayList<*>).iterator()
            while (iterator.hasNext()) {
                val listener: androidx.media3.common.f = iterator.next() as LocationSettingsListener
                listener.m()
            }
        }
    }

    /**
     * Looks up timeUs with a ceiling search in the sorted event times in third (kind 8). It
     * returns -1 when the index found is at or past the end, meaning no event time remains.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        val sortedTimes = third as LongArray
        val index = Util.binarySearchCeil(sortedTimes, timeUs, false)
        if (index < sortedTimes.size) {
            return index
        }
        return -1
    }

    /**
     * Prepares kind 11 for reading sections. It keeps the timestamp adjuster in second, creates a
     * track of type 5 under a newly generated id, stores that output in third and writes the
     * Format from first to it. It must run before consume.
     */
    override fun init(timestampAdjuster: TimestampAdjuster, extractorOutput: ExtractorOutput, idGenerator: TrackIdGenerator) {
        second = timestampAdjuster
        idGenerator.generateNewId()
        idGenerator.checkInitialized()
        val output = extractorOutput.track(idGenerator.trackId, 5)
        third = output
        output.format(first as Format)
    }

    /**
     * Writes each section as one sample on the track created by init. The checkStateNotNull call
     * makes a consume before init fail.
     */
    override fun consume(sectionData: ParsableByteArray) {
        Assertions.checkStateNotNull(second as TimestampAdjuster?)
        val adjuster = second as TimestampAdjuster
        // When an unadjusted timestamp has been seen, the sample time is that timestamp plus the
        // offset; otherwise it is the adjuster's first sample timestamp. Example: 90000 plus an
        // offset of 1000 gives 91000. Both values are read under the adjuster's monitor.
        val sampleTimestampUs = synchronized(adjuster) {
            val lastUnadjusted = adjuster.lastUnadjustedTimestampUs
            if (lastUnadjusted != C.TIME_UNSET) lastUnadjusted + adjuster.timestampOffsetUs else adjuster.getFirstSampleTimestampUs()
        }
        val subsampleOffsetUs = synchronized(adjuster) {
            adjuster.timestampOffsetUs
        }
        // While either value is unset the section is dropped, not buffered.
        if (sampleTimestampUs != C.TIME_UNSET && subsampleOffsetUs != C.TIME_UNSET) {
            val format = first as Format
            // A changed offset is pushed as a rebuilt Format before the sample, and first keeps
            // that Format so the same offset is not sent again.
            if (subsampleOffsetUs != format.subsampleOffsetUs) {
                val builder = format.buildUpon()
                builder.setSubsampleOffsetUs(subsampleOffsetUs)
                val updated = builder.build()
                first = updated
                (third as TrackOutput).format(updated)
            }
            // All remaining bytes of the section form one sample, written with flags 1, offset 0
            // and a null last argument.
            val sampleSize = sectionData.bytesLeft()
            (third as TrackOutput).sampleData(sectionData, sampleSize, 0)
            (third as TrackOutput).sampleMetadata(sampleTimestampUs, 1, sampleSize, 0, null)
        }
    }

    /**
     * Stops a task in kind 15. A task in STARTED state is interrupted; then, whatever its state,
     * its future is cancelled with interruption and removed from the map in second.
     */
    override fun stop(task: Task) {
        task.describe()
        Objects.toString(task.state)
        if (task.state == TaskState.STARTED) {
            task.describe()
            task.interrupt(true)
        } else {
            task.describe()
        }
        synchronized(second as HashMap<*, *>) {
            val futures = second as HashMap<String, Future<*>>
            val future = futures[task.id]
            future?.cancel(true)
            futures.remove(task.id)
        }
    }

    /**
     * index must lie in 0 until the number of event times, which is twice the cue count; anything
     * else fails the argument check.
     */
    override fun getEventTime(index: Int): Long {
        val sortedTimes = third as LongArray
        Assertions.checkArgument(index >= 0)
        Assertions.checkArgument(index < sortedTimes.size)
        return sortedTimes[index]
    }

    /**
     * Input content getters: first is the content URI, second the ClipDescription and third the
     * link URI. Each returns null while its slot is empty.
     */
    override fun getContentUri(): Uri? {
        return first as Uri?
    }

    override fun requestPermission() {}

    /**
     * Builds a new TransportRuntime on every call. The scheduler comes from the SchedulerProvider
     * in first, the uploader from the object in second and the last argument from third, and newly
     * made eventClock and uptimeClock objects are passed alongside them.
     */
    override fun get(): Any {
        val eventClock = io.sentry.hints.i_2(6)
        val uptimeClock = DateTimeRepository(0)
        val scheduler = (first as SchedulerProvider).get() as Scheduler
        val uploader = (second as CrashReporter).get() as Uploader
        val workInitializer = (third as x_2).get() as x_2
        return TransportRuntime(eventClock, uptimeClock, scheduler, uploader, workInitializer)
    }

    override fun getDescription(): ClipDescription? {
        return second as ClipDescription?
    }

    override fun getLinkUri(): Uri? {
        return third as Uri?
    }

    /**
     * Returns the cues in first (kind 8) whose interval contains timeUs, reading start and end
     * times as pairs from second; the start counts and the end does not. Example: cues (0, 500)
     * and (200, 800) at timeUs 500 give only the second cue.
     */
    override fun getCues(timeUs: Long): List<Cue> {
        val cueInfos = first as List<CueInfo>
        val cues = ArrayList<Cue>()
        val cuesWithUnsetLine = ArrayList<CueInfo>()
        for (i in 0 until cueInfos.size) {
            val times = second as LongArray
            val index = i * 2
            if (times[index] <= timeUs && timeUs < times[index + 1]) {
                val info = cueInfos[i]
                val cue = info.cue
                // Cues whose line equals this value are set aside and later re-added with computed
                // lines instead of being returned as they are.
                if (cue.line == -3.4028235E38f) {
                    cuesWithUnsetLine.add(info)
                } else {
                    cues.add(cue)
                }
            }
        }
        // The comparator's order decides which set-aside cue receives which line.
        Collections.sort(cuesWithUnsetLine, androidx.media3.exoplayer.trackselection.KindComparator(23))
        // Cues without a line are stacked upwards from the bottom line
        for (i in 0 until cuesWithUnsetLine.size) {
            val cue = cuesWithUnsetLine[i].cue
            // Each set-aside cue is copied with line -1 - i and line type 1, every other field
            // unchanged: the first in sorted order gets -1, the second -2, and so on. These copies
            // follow the cues that kept their own line.
            cues.add(
                Cue(
                    cue.text,
                    cue.textAlignment,
                    cue.multiRowAlignment,
                    cue.bitmap,
                    (-1 - i).toFloat(),
                    1,
                    cue.lineAnchor,
                    cue.position,
                    cue.positionAnchor,
                    cue.textSizeType,
                    cue.textSize,
                    cue.size,
                    cue.bitmapHeight,
                    cue.windowColorSet,
                    cue.windowColor,
                    cue.verticalType,
                    cue.shearDegrees,
                    cue.zIndex
                )
            )
        }
        return cues
    }

    override fun getEventTimeCount(): Int {
        return (third as LongArray).size
    }

    override fun getInputContentInfo(): Any? {
        return null
    }

    /**
     * Submits the task to the executor in first, wrapped in a TaskRunner with the
     * DateTimeRepository from third, and stores the future under the task id. A later execute with
     * the same id replaces the stored future, so stop and cancel reach only the newest one.
     */
    override fun execute(task: Task, isManual: Boolean) {
        synchronized(second as HashMap<*, *>) {
            val futures = second as HashMap<String, Future<*>>
            val id = task.id
            val runner = TaskRunner(task, isManual, third as DateTimeRepository)
            val future = (first as ExecutorService).submit(runner)
            futures[id] = future
        }
    }

    /**
     * Creates a new DefaultDataSource on each call, over a fresh HTTP source from the factory in
     * third and the context in first. The transfer listener from second is attached only when one
     * was given.
     */
    override fun createDataSource(): DataSource {
        val dataSource = DefaultDataSource(first as Context, (third as HttpSourceFactory).createDataSource())
        val transferListener = second
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener as TransferListener)
        }
        return dataSource
    }

    /**
     * Cancels and forgets the task's future under the same lock as execute, without calling
     * interrupt on the task itself. An unknown id does nothing.
     */
    override fun cancel(task: Task) {
        synchronized(second as HashMap<*, *>) {
            val futures = second as HashMap<String, Future<*>>
            val future = futures[task.id]
            future?.cancel(true)
            futures.remove(task.id)
        }
    }

    /**
     * Builds the TransportContext from the name in first, the optional bytes in second and the
     * Priority in third. All missing required values are reported in one message. Example: with
     * neither set, the message is 'Missing required properties: backendName priority'.
     */
    fun build(): TransportContext {
        var missing = if (first as String? == null) " backendName" else ""
        if (third as Priority? == null) {
            missing += " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TransportContext(first as String, second as ByteArray?, third as Priority)
    }

    /**
     * Encodes message into stream through a protobuf encoder context built from the encoder map in
     * second, the map in third and the fallback encoder in first. MetricsMessage must have an
     * entry in the second map; otherwise EncodingException is thrown before anything is written.
     */
    @Throws(IOException::class)
    fun encode(message: MetricsMessage, stream: ByteArrayOutputStream) {
        val objectEncoders = second as HashMap<Any, Any?>
        val context = ProtobufEncoderContext(stream, objectEncoders, third as HashMap<Any, Any?>, first as ObjectEncoder?)
        val encoder: Encoder? = objectEncoders[MetricsMessage::class.java] as ObjectEncoder?
        if (encoder == null) {
            throw EncodingException("No encoder for " + MetricsMessage::class.java.toString())
        }
        encoder.encode(message, context)
    }

    /**
     * Performs a blocking GET on first's URL with second's parameters and third's headers. It
     * returns the status code together with the body read as UTF-8 in 8192-char chunks. The stream
     * and the connection are closed in finally whether the call returns or throws.
     */
    @Throws(IOException::class)
    fun executeRequest(): HttpResponse {
        var stream: InputStream? = null
        var connection: HttpsURLConnection? = null
        try {
            // createUrlWithParams reads one entry without checking, so second must hold at least
            // one parameter.
            val url = createUrlWithParams(first as String, second as HashMap<String, String?>)
            Log.isLoggable("FirebaseCrashlytics", 2)
            connection = URL(url).openConnection() as HttpsURLConnection
            // Both timeouts are 10000 ms here, against 1000 ms in openConnection.
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.requestMethod = "GET"
            for ((key, value) in third as HashMap<String, String?>) {
                connection.addRequestProperty(key, value)
            }
            connection.connect()
            val responseCode = connection.responseCode
            // HttpURLConnection's getInputStream throws IOException for error status codes, so
            // such responses propagate as exceptions rather than as an HttpResponse.
            stream = connection.inputStream
            var body: String? = null
            if (stream != null) {
                val reader: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                body = builder.toString()
            }
            return HttpResponse(responseCode, body)
        } finally {
            stream?.close()
            connection?.disconnect()
        }
    }

    /**
     * Works like post without a body: it opens, connects and reads through readResponse. It
     * returns null for an invalid URL or any IOException or RuntimeException, and once a
     * connection attempt starts, it untracks the thread and disconnects in finally.
     */
    fun performGet(url: String, headers: HashMap<String, String?>): String? {
        val tracker = third as ThreadTracker
        headers.toString()
        if (URLUtil.isValidUrl(url)) {
            try {
                openConnection(url, "GET", headers)
                (first as HttpsURLConnection).connect()
                return readResponse()
            } catch (e: IOException) {
                return null
            } catch (e: RuntimeException) {
                return null
            } finally {
                tracker.untrack(Thread.currentThread())
                val connection = first as HttpsURLConnection?
                connection?.disconnect()
            }
        }
        return null
    }

    /**
     * Returns the SdkCredentials cached in third, looked up on first use through the
     * ServiceContainer in second with the stored secret. A missing secret, or a lookup without
     * credentials, returns null and leaves the cache empty, so the next call tries again.
     */
    fun getCredentials(): SdkCredentials? {
        val cached = third as SdkCredentials?
        if (cached != null) {
            return cached
        }
        val secret = getSdkSecret()
        if (secret != null) {
            val credentials = (second as ServiceContainer).lookup(secret).credentials
            if (credentials != null) {
                third = credentials
            }
        }
        return third as SdkCredentials?
    }

    /**
     * Only kind 6 renders slot contents; every other kind uses the default Object string.
     */
    override fun toString(): String {
        when (kind) {
            6 -> {
                // Renders "name{value, value, ...}" from the linked value holders
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                // Rendering starts at the holder reached through second's s, not at second itself.
                // It follows s until null and appends each c value, separated by ', '. Example:
                // first 'Tag' with linked values 1 and 'x' renders 'Tag{1, x}'.
                var holder = (second as n4_2).s as n4_2?
                var separator = ""
                while (holder != null) {
                    val value = holder.c
                    builder.append(separator)
                    // Arrays are wrapped for deepToString, and the outer brackets are then cut
                    // off, so an IntArray of 1 and 2 appears as '[1, 2]'.
                    if (value != null && value.javaClass.isArray) {
                        val arrayString = Arrays.deepToString(arrayOf(value))
                        builder.append(arrayString, 1, arrayString.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.s as n4_2?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Registering a null receiver for the sticky battery broadcast returns the latest battery
     * Intent, or null if there is none, without leaving a receiver registered.
     */
    fun getBatteryIntent(): Intent? {
        val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        return (first as Context).registerReceiver(null, filter)
    }

    fun getSdkSecret(): String? {
        return (first as io.sentry.internal.debugmeta.KeyValueRepository).getString("sdk_secret", null)
    }

    /**
     * Returns the mechanism that the kind 29 constructor stored for the schedule's type: rolling
     * window from first, fixed window from second and event based from third.
     */
    fun mechanismFor(schedule: Schedule): androidx.media3.common.f {
        return when (schedule.type) {
            ScheduleType.ROLLING_WINDOW -> first as androidx.media3.common.f
            ScheduleType.FIXED_WINDOW -> second as androidx.media3.common.f
            ScheduleType.EVENT_BASED -> third as androidx.media3.common.f
        }
    }

    /**
     * Puts the header into third's map, which executeRequest sends. A repeated name keeps only the
     * last value.
     */
    fun setHeader(name: String?, value: String?) {
        (third as HashMap<String?, String?>)[name] = value
    }

    /**
     * Tracks the current thread in the ThreadTracker in third, then stores a new, unconnected
     * HttpsURLConnection in first with the method and headers set; post and performGet connect it
     * afterwards. A URL whose connection is not HTTPS fails the cast.
     */
    @Throws(IOException::class)
    fun openConnection(url: String, method: String, headers: HashMap<String, String?>) {
        (third as ThreadTracker).track(Thread.currentThread())
        val connection: URLConnection = URL(url).openConnection() as HttpsURLConnection
        first = connection
        // With 1000 ms connect and read timeouts, a slow server leads to a timeout IOException, so
        // post and performGet return null.
        connection.connectTimeout = 1000
        (first as HttpsURLConnection).readTimeout = 1000
        (first as HttpsURLConnection).requestMethod = method
        for (key in headers.keys) {
            (first as HttpsURLConnection).addRequestProperty(key, headers[key])
        }
    }

    /**
     * Stores the arguments out of order: the Serializable goes to second, value to third and other
     * to first.
     */
    constructor(serializable: Serializable?, value: Any?, other: Any?, kind: Int) {
        this.kind = kind
        second = serializable
        third = value
        first = other
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kind 15 task executor. The executor service goes to first and the DateTimeRepository for
     * each TaskRunner to third. An empty id-to-future map goes to second, and execute, stop and
     * cancel all lock on it.
     */
    constructor(executorService: TaskExecutorService, dateTimeRepository: DateTimeRepository) {
        kind = 15
        first = executorService
        third = dateTimeRepository
        second = HashMap<String, Future<*>>()
    }

    /**
     * Kind 29: the three mechanisms go into the slots in the order mechanismFor reads them.
     */
    constructor(
        rollingWindowScheduleMechanism: RollingWindowMechanism,
        fixedWindowScheduleMechanism: WindowMechanism,
        eventBasedScheduleMechanism: WindowMechanism
    ) {
        kind = 29
        first = rollingWindowScheduleMechanism
        second = fixedWindowScheduleMechanism
        third = eventBasedScheduleMechanism
    }

    constructor(euiccManager: EuiccManager?, deviceSdk: DeviceSdkInfo, packageManager: PackageManager) {
        kind = 7
        first = euiccManager
        second = deviceSdk
        third = packageManager
    }

    constructor(
        sharedJobDataRepository: SharedJobDataRepository,
        recipeEvaluator: RecipeEvaluator,
        configRepository: ConfigRepository
    ) {
        kind = 9
        first = sharedJobDataRepository
        second = recipeEvaluator
        third = configRepository
    }

    /**
     * Kind 2 settings watcher. The last known settings start all false, so the first refresh that
     * finds location enabled notifies the listeners. first stays null until a data source is
     * assigned, and refreshLocationSettings throws before then.
     */
    constructor() {
        kind = 2
        second = LocationSettings(false, false, false)
        third = ArrayList<Any?>()
    }

    /**
     * Kind 25: third starts null, so getCredentials performs a lookup on its first call.
     */
    constructor(keyValueRepository: io.sentry.internal.debugmeta.KeyValueRepository, secrets: ServiceContainer) {
        kind = 25
        first = keyValueRepository
        second = secrets
    }

    /**
     * Kind 12 for mapTasksConfig; taskConfigMapper is the Dispatcher whose primary maps cross-task
     * delays.
     */
    constructor(taskItemConfigMapper: TaskItemConfigMapper, taskConfigMapper: Dispatcher, crashReporter: CrashReporter) {
        kind = 12
        first = taskItemConfigMapper
        second = taskConfigMapper
        third = crashReporter
    }

    /**
     * Kind 13 for mapThroughputConfig: the download mapper goes to second and the upload mapper to
     * third.
     */
    constructor(
        crashReporter: CrashReporter,
        throughputDownloadTestConfigMapper: ThroughputConfigMapper,
        throughputUploadTestConfigMapper: ThroughputConfigMapper
    ) {
        kind = 13
        first = crashReporter
        second = throughputDownloadTestConfigMapper
        third = throughputUploadTestConfigMapper
    }

    /**
     * Kind 3: third holds a lazy value built from LazyInitializer(0), so that value is created
     * only on first access.
     */
    constructor(cache: PolygonCache, configRepository: ConfigRepository, polygonsProvider: PolygonsProvider) {
        kind = 3
        first = cache
        second = configRepository
        third = lazy(LazyInitializer(0))
    }

    constructor(logger: androidx.media3.common.f, scope: Scope, parameters: ParametersHolder?) {
        kind = 4
        first = logger
        second = scope
        third = parameters
    }

    /**
     * Kind 1 HTTP client: first holds no connection until openConnection, second is the abort flag
     * that readResponse checks, and third is the ThreadTracker.
     */
    constructor(threadTracker: ThreadTracker?) {
        kind = 1
        first = null
        second = AtomicBoolean(false)
        third = threadTracker
    }

    constructor(_koin: ServiceContainer) {
        kind = 17
        first = _koin
        third = ConcurrentHashMap<Any, Any>()
        second = HashMap<Any, Any>()
    }

    /**
     * Kind 8 subtitle. The cues are copied into an unmodifiable list, so later changes to the
     * caller's list do not affect it. Example: cues (0, 500) and (200, 800) give the pairs [0,
     * 500, 200, 800] in second and the sorted event times [0, 200, 500, 800] in third.
     */
    constructor(cueInfos: ArrayList<CueInfo>) {
        kind = 8
        first = Collections.unmodifiableList(ArrayList(cueInfos))
        second = LongArray(cueInfos.size * 2)
        for (i in 0 until cueInfos.size) {
            val info = cueInfos[i]
            val index = i * 2
            val times = second as LongArray
            times[index] = info.startTimeUs
            times[index + 1] = info.endTimeUs
        }
        val times = second as LongArray
        // The sorted times are a separate copy, because getCues still needs second's pairs in cue
        // order.
        val sortedTimes = Arrays.copyOf(times, times.size)
        third = sortedTimes
        Arrays.sort(sortedTimes)
    }

    /**
     * Kind 0 GET request: the URL and parameters are stored as given, with an empty header map for
     * setHeader to fill.
     */
    constructor(url: String?, params: HashMap<String, String?>?) {
        kind = 0
        first = url
        second = params
        third = HashMap<String, String?>()
    }

    /**
     * Kind 10: stores the application context rather than the given one, and an HttpSourceFactory
     * carrying the user agent.
     */
    constructor(context: Context, userAgent: String?, transferListener: TransferListener?) {
        kind = 10
        val factory = HttpSourceFactory(3, false)
        factory.userAgent = userAgent
        first = context.applicationContext
        second = transferListener
        third = factory
    }

    constructor(runnable: Runnable?) {
        kind = 5
        third = CopyOnWriteArrayList<Any?>()
        second = HashMap<Any, Any>()
        first = runnable
    }

    /**
     * Kind 19: first is the list that updateHierarchy refills, second the single Measure that
     * measureWidget reuses, and third the container that solveLinearSystem lays out.
     */
    constructor(container: WidgetContainer?) {
        kind = 19
        first = ArrayList<Widget>()
        second = Measure()
        third = container
    }

    /**
     * For kind 11, first becomes a Format with an MPEG-TS container type and the normalized sample
     * MIME type, left unset when value is null. Any other kind stores value as the name toString
     * prints and puts one new holder in both second and third.
     */
    constructor(value: String?, kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                val builder = Format.Builder()
                builder.setContainerMimeType(MimeTypes.normalizeMimeType("video/mp2t"))
                builder.setSampleMimeType(value?.let { MimeTypes.normalizeMimeType(it) })
                first = builder.build()
            }
            else -> {
                val holder = n4_2()
                second = holder
                third = holder
                first = value
            }
        }
    }

    /**
     * Kind 20 audio chain: the given processors are followed by a silence-skipping processor and
     * then a Sonic processor, so two processors give a chain of four in first. Sonic starts at
     * speed and pitch 1.0, with every format NOT_SET and empty buffers. second and third keep
     * direct references to the two added processors.
     */
    constructor(processors: Array<AudioProcessor>) {
        kind = 20
        val silenceSkipping = SilenceSkippingProcessor()
        val sonic = SonicProcessor()
        sonic.speed = 1.0f
        sonic.pitch = 1.0f
        val notSet = AudioFormat.NOT_SET
        sonic.pendingInputAudioFormat = notSet
        sonic.pendingOutputAudioFormat = notSet
        sonic.inputAudioFormat = notSet
        sonic.outputAudioFormat = notSet
        val emptyBuffer = AudioProcessor.EMPTY_BUFFER
        sonic.buffer = emptyBuffer
        sonic.shortBuffer = emptyBuffer.asShortBuffer()
        sonic.outputBuffer = emptyBuffer
        sonic.pendingOutputSampleRate = -1
        val chain = arrayOfNulls<AudioProcessor>(processors.size + 2)
        first = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        second = silenceSkipping
        third = sonic
        chain[processors.size] = silenceSkipping
        chain[processors.size + 1] = sonic
    }

    constructor(audioTrack: AudioTrack, capabilities: AudioCapabilities?) {
        kind = 21
        first = audioTrack
        second = capabilities
        third = RoutingListener(this)
        // Routing changes are delivered on the calling thread's Looper; on a thread without a
        // Looper, the !! throws NullPointerException.
        val handler = Handler(Looper.myLooper()!!)
        audioTrack.addOnRoutingChangedListener(third as RoutingListener, handler)
    }

    /**
     * Kind 22: the Handler also needs a Looper on the calling thread, and the CapabilityRunnable
     * in second is built around this instance.
     */
    constructor(listener: CapabilitiesListener?) {
        kind = 22
        third = listener
        first = Handler(Looper.myLooper()!!)
        second = CapabilityRunnable(this)
    }
}
