/*
 * Packs many unrelated behaviours into one class: the integer kind, fixed by whichever secondary
 * constructor runs, decides what the untyped slots primary and secondary hold, and each method
 * casts those slots back to the types its kind put there. Only toString reads kind; every other
 * method relies on its casts matching what the constructor stored. Some methods keep state in the
 * slots between calls: the wake lock is created lazily into secondary, serialize reuses one byte
 * buffer and stream, and search reuses one scratch array that onSeekFinished empties. The
 * companion object holds a stateless HTTP cacheability check that needs no instance.
 */
package app.dispatch

import androidx.media3.common.C
import android.content.ContentResolver
import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Parcel
import android.os.PowerManager
import android.telephony.ServiceState
import android.util.SparseArray
import android.util.Xml
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.internal.measurement.f0_2
import com.google.android.gms.location.LocationRequest

import app.config.ConfigRepository

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.Objects

import reporting.CrashReporter

import extractor.InputSource
import extractor.TimestampSearcher

import listener.HolderKey
import listener.RemoteOperation

import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

import windowinsets.InsetsImpl
import windowinsets.InsetsListener
import windowinsets.WindowInsetsWrapper

import androidx.media3.common.util.Log
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.Util

import com.google.common.collect.ImmutableList

import mpeg.PackTimestampReader

import binary.BigEndian

import callback.ReadyListener

import config.HttpHeadLatencyConfig
import config.HttpHeadLatencyEndpoint
import config.SdkConfig

import constraints.ConstraintEntry
import constraints.ConstraintSpec
import constraints.CustomAttributeParser

import location.ListenerRegistration
import location.LocationClient
import location.LocationService
import location.ParcelWriter
import location.UpdateRequest
import location.WrappedRequest

import mapping.JsonMapper
import jsonutil.JsonErrors

import fiveg.FiveGExtractor

import app.context.ContextProvider
import provider.ValueProvider
import runtime.ContextService
import time.DateTimeRepository

import ui.ViewDirection

/**
 * Unified dispatcher for various interface implementations.
 */
class Dispatcher(
    @JvmField val kind: Int, @JvmField var primary: Any?, @JvmField var secondary: Any?
) : trace.StackTraceTrimmer, TimestampSearcher, ReadyListener, factory.InstanceFactory, work.WorkItem, RemoteOperation, InsetsListener
{

    companion object {
        // Codes in the first group are cacheable by default; 302 and 307 only with explicit freshness headers.
        @JvmStatic
        fun isCacheable(response: Response, request: Request): Boolean {
            // Only the status codes listed in these two branches go on to the no-store checks; any
            // other code returns false at once.
            when (response.code) {
                200, 410, 414, 501, 203, 204, 300, 301, 308, 404, 405 -> {
                }
                302, 307 -> {
                    // A 302 or 307 passes only if it has at least one freshness signal: an Expires
                    // header, a max-age (maxAgeSeconds is -1 when absent), or a public or private
                    // directive. For example, a 302 whose only header is Cache-Control: no-cache
                    // has none of these and returns false.
                    if (response.header("Expires") == null && response.cacheControl.maxAgeSeconds == -1 && !response.cacheControl.isPublic && !response.cacheControl.isPrivate) {
                        return false
                    }
                }
                else -> return false
            }
            // Even a cacheable status is refused when the response's or the request's no-store
            // flag is set.
            if (!response.cacheControl.noStore) {
                // The request's parsed value is built once from its headers and kept on the
                // request, so later calls reuse it.
                val cacheControl = request.cacheControl
                if (!cacheControl.noStore) {
                    return true
                }
            }
            // Reached when either the response or the request carries no-store.
            return false
        }
    }

    /** Kind 5's slots: the cross-task delay mapper and the crash reporter. */
    val delayMapper: Any? get() = primary
    val crashReporter: Any? get() = secondary

    // --- Constructors ---

    constructor(timestampConverter: TimestampAdjuster) : this(3, timestampConverter, ParsableByteArray()) // Kind 3

    // Kind 6 leaves primary null and puts the row in secondary.
    constructor(row: solver.GoalRow) : this(6, null, row) // Kind 6

    // ByteArrayOutputStream, DataOutputStream
    constructor(kind: Int) : this(
        kind,
        if (kind == 14) null else ByteArrayOutputStream(512),
        null
    ) {
         // Kind 14 gets no streams. Any other kind passed here gets a ByteArrayOutputStream with
         // 512 bytes of initial capacity in primary, wrapped by a DataOutputStream in secondary,
         // and serialize reuses that pair on every call.
         if (kind != 14) {
             secondary = DataOutputStream(primary as ByteArrayOutputStream)
         }
    }

    constructor(contentResolver: ContentResolver, deviceSdk: sdk.core.DeviceSdkInfo) : this(9, contentResolver, deviceSdk) // Kind 9

    constructor(context: Context) : this(8, context, null) // Kind 8

    // Kind 2 keeps the trimmer array in primary. The object built from 21 goes in secondary, and
    // trim turns to it when a trace is still too long.
    constructor(trimmers: Array<trace.StackTraceTrimmer>) : this(2, trimmers, io.sentry.hints.i_2(21)) // Kind 2

    // Kind 1 stores an immutable copy of the source, so later changes to the iterable passed in do
    // not show through.
    constructor(source: Iterable<Any>, values: IntArray) : this(1, ImmutableList.copyOf(source), values)

    // Kind 0 builds its FiveGExtractor once, from four fields of the factory. Each field is cast
    // here, so a field of the wrong type fails at construction rather than later in
    // mapServiceState.
    constructor(configRepository: ConfigRepository, fiveGExtractorFactory: okhttp3.a0_2) : this(
        0,
        configRepository,
        FiveGExtractor(
            fiveGExtractorFactory.c as telephony.ServiceStateReader,
            fiveGExtractorFactory.s as sdk.core.DeviceSdkInfo,
            fiveGExtractorFactory.t as telephony.DisplayInfoReader,
            fiveGExtractorFactory.u as telephony.PhysicalChannelReader
        )
    )

    constructor(httpHeadLatencyEndpointMapper: JsonMapper, crashReporter: CrashReporter) : this(4, httpHeadLatencyEndpointMapper, crashReporter) // Kind 4

    // The marker byte only tells this signature apart from the kind 4 constructor; its value is
    // not stored.
    constructor(crossTaskDelayConfigJsonMapper: JsonMapper, crashReporter: CrashReporter, marker: Byte) : this(5, crossTaskDelayConfigJsonMapper, crashReporter) // Kind 5

    // Kind 10 keeps the JSON text that run later merges into the stored metadata.
    constructor(keyValueRepository: io.sentry.internal.debugmeta.KeyValueRepository, metadata: String) : this(10, keyValueRepository, metadata) // Kind 10

    // The order is swapped here: the view goes into primary and the holder into secondary, and
    // onReady relies on that order.
    constructor(viewHolder: meteor.test.and.grade.internet.connection.speed.activities.ResultViewHolder, view: View) : this(11, view, viewHolder) // Kind 11

    // --- Overrides ---

    // Kind 2
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // A trace of at most 1024 frames is returned as the same array, and no trimmer is
        // consulted. A longer trace goes to the trimmer in primary; if it is still over 1024
        // frames, the object in secondary produces the result.
        if (elements.size <= 1024) {
            return elements
        }
        @Suppress("UNCHECKED_CAST")
        val trimmers = primary as Array<trace.StackTraceTrimmer>
        var trimmed: Array<StackTraceElement> = elements
        for (i in 0 until 1) {
            val trimmer = trimmers[i]
            if (trimmed.size <= 1024) break
            trimmed = trimmer.trim(elements)
        }
        if (trimmed.size > 1024) {
            return (secondary as io.sentry.hints.i_2).j(trimmed)
        }
        return trimmed
    }

    // Kind 11
    override fun onReady() {
        val view = secondary as meteor.test.and.grade.internet.connection.speed.activities.ResultViewHolder
        // The result view replaces the chart.
        view.resultView.setVisibility(View.VISIBLE)
        val spChart = primary as View
        spChart.setVisibility(View.GONE)
    }

    // Recomputes the sheet view's padding and margins from the current insets on each dispatch.
    // Left, right and bottom padding are built from the stored start, end and bottom values, not
    // from the view's current padding, so repeated passes do not add the insets up.
    override fun onApplyInsets(view: View, inset: WindowInsetsWrapper): WindowInsetsWrapper {
        val tracker = primary as androidx.media3.common.n
        val paddings = secondary as layout.InitialPadding
        val start = paddings.start
        val end = paddings.end
        val bottom = paddings.bottom
        val wcInsets: InsetsImpl = inset.impl
        val insets = wcInsets.getInsets(7)
        val gestureInsets = wcInsets.getInsets(32)
        val sheetBehavior = tracker.s as layout.InsetSheetBehavior<*>
        val insetTop = insets.top
        val insetRight = insets.right
        val insetLeft = insets.left

        sheetBehavior.N = insetTop
        val isRtl = ViewDirection.isRtl(view)
        var bottomPadding = view.getPaddingBottom()
        var leftPadding = view.getPaddingLeft()
        var rightPadding = view.getPaddingRight()

        val paddingBottomEnabled = sheetBehavior.F
        if (paddingBottomEnabled) {
            sheetBehavior.M = inset.systemWindowInsetBottom()
            bottomPadding = sheetBehavior.M + bottom
        }
        if (sheetBehavior.G) {
            // In right-to-left layouts, start sits on the right, so the left edge takes the stored
            // end value. For example, with start 16, end 8 and a left inset of 24, RTL gives a
            // left padding of 32 and LTR gives 40.
            leftPadding = (if (isRtl) end else start) + insetLeft
        }
        if (sheetBehavior.H) {
            rightPadding = (if (!isRtl) end else start) + insetRight
        }

        val layoutParams = view.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Layout params are written back only when a margin actually changed, so an insets pass
        // that moves nothing does not request a new layout.
        var paddingChanged = false
        if (sheetBehavior.J && layoutParams.leftMargin != insetLeft) {
            layoutParams.leftMargin = insetLeft
            paddingChanged = true
        }
        if (sheetBehavior.K && layoutParams.rightMargin != insetRight) {
            layoutParams.rightMargin = insetRight
            paddingChanged = true
        }
        if (sheetBehavior.L && layoutParams.topMargin != insets.top) {
            layoutParams.topMargin = insets.top
            paddingChanged = true
        }
        if (paddingChanged) {
            view.setLayoutParams(layoutParams)
        }

        // Top padding keeps its current value; only left, right and bottom come from the insets.
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding)

        val gestureInsetsEnabled = tracker.c
        if (gestureInsetsEnabled) {
            sheetBehavior.D = gestureInsets.bottom
        }

        if (paddingBottomEnabled || gestureInsetsEnabled) {
            sheetBehavior.O()
        }
        return inset
    }

    // Registers a location listener with the client. It chooses between two request forms
    // depending on whether the client advertises the callback feature, and keeps the client's
    // listener map in step under a lock.
    override fun accept(client: Any?, completion: Any?) {
        val emitter = completion as tasks.CompletionSource?
        val locationClient = client as LocationClient
        val holderSlot = primary as androidx.activity.ListenerHolderSlot
        val locationRequest = secondary as LocationRequest

        val listenerHolder = holderSlot.holder()
        val locationListenerKey = listenerHolder.key as HolderKey?

        Objects.requireNonNull(locationListenerKey)

        // Only the first feature with this name decides whether callbacks are supported
        val features = locationClient.availableFeatures()
        var supportsCallbacks = false
        if (features != null) {
            val feature = features.firstOrNull { "location_updates_with_callback" == it.name }
            // Version 1 or higher is needed; a matching feature entry with version 0 counts as
            // unsupported.
            if (feature != null && feature.version >= 1L) {
                supportsCallbacks = true
            }
        }

        // The listener map is locked so that looking up, reusing or replacing the registration for
        // this key happens as one step for concurrent callers.
        synchronized(locationClient.listeners) {
            var registration =
                locationClient.listeners.getOrDefault(locationListenerKey, null) as ListenerRegistration?
            var listenerRegistrationHolder: ListenerRegistration?
            if (registration != null && !supportsCallbacks) {
                // Without callback support, an existing registration for the key is reused. Its
                // holder is pointed at the new listener holder, and the old holder's listener and
                // key are cleared, so only the new holder stays live.
                val gmsListenerHolder = registration.holder
                synchronized(gmsListenerHolder) {
                    val oldHolder = gmsListenerHolder.current as androidx.emoji2.text.ListenerHolder
                    if (oldHolder !== listenerHolder) {
                        oldHolder.listener = null
                        oldHolder.key = null
                        gmsListenerHolder.current = listenerHolder
                    }
                    listenerRegistrationHolder = registration
                    registration = null
                }
            } else {
                // Reached when no registration exists or callbacks are supported. A fresh
                // registration replaces any map entry for the key.
                listenerRegistrationHolder = ListenerRegistration(holderSlot)
                locationClient.listeners.put(locationListenerKey, listenerRegistrationHolder)
            }
            if (supportsCallbacks) {
                val service: f0_2 = locationClient.service() as LocationService
                // The tag joins the key's type with the listener's identity hash; for example,
                // type T and hash 12345 give "T@12345".
                val holderId = System.identityHashCode(locationListenerKey!!.listener)
                val listenerTag = locationListenerKey.type + "@" + holderId
                // With callback support, the previous registration for this key, or null if there
                // was none, goes into the request next to the new one.
                val request = UpdateRequest(
                    2, registration, listenerRegistrationHolder, null, listenerTag
                )
                val callback = location.ResultCallback(null, emitter)
                // Parcels are read back in the order they were written, so the request, the
                // location request and the callback binder must keep this order.
                val parcel: Parcel = service.d()
                ParcelWriter.write(parcel, request)
                ParcelWriter.write(parcel, locationRequest)
                parcel.writeStrongBinder(callback)
                service.I(88, parcel)
            } else {
                val service: f0_2 = locationClient.service() as LocationService

                val wrapped = WrappedRequest(
                    locationRequest,
                    null, false, false, false,
                    false, Long.MAX_VALUE
                )

                val callback = location.StatusCallback(emitter, listenerRegistrationHolder)

                val holderId = System.identityHashCode(locationListenerKey!!.listener)
                val listenerTag = locationListenerKey.type + "@" + holderId
                val registrationRequest = location.RegistrationRequest(
                    1, wrapped, null, listenerRegistrationHolder, null,
                    callback, listenerTag
                )

                val parcel2: Parcel = service.d()
                ParcelWriter.write(parcel2, registrationRequest)
                service.I(59, parcel2)
            }
        }
    }

    // Writes an event message as the scheme id and the value, each ended by a zero byte, then the
    // duration and the id as 8-byte big-endian longs, then the raw payload. For example, scheme
    // "a", value "b" and a 3-byte payload give 1+1+1+1+8+8+3 = 23 bytes. A null value writes only
    // its terminator, and writeBytes keeps just the low byte of each char.
    fun serialize(message: event.EmsgMessage): ByteArray {
         val dos = secondary as DataOutputStream
         val bos = primary as ByteArrayOutputStream
         // The shared buffer is reset first, so each call returns only its own bytes. Arrays
         // returned earlier stay intact because toByteArray copies. Calls must not overlap, since
         // they share the buffer.
         bos.reset()
         try {
             dos.writeBytes(message.schemeIdUri)
             dos.writeByte(0)
             val language = message.value
             dos.writeBytes(language ?: "")
             dos.writeByte(0)
             dos.writeLong(message.durationMs)
             dos.writeLong(message.id)
             dos.write(message.messageData)
             dos.flush()
             return bos.toByteArray()
         } catch (e: IOException) {
             // ByteArrayOutputStream does not throw IOException, so this only wraps the checked
             // exception that DataOutputStream declares.
             throw RuntimeException(e)
         }
    }

    // Kind 0
    fun mapServiceState(serviceState: ServiceState): ServiceStateInfo {
        val fiveGExtractor: FiveGExtractor = secondary as FiveGExtractor
        val sdkConfig: SdkConfig = (primary as ConfigRepository).config as SdkConfig
        fiveGExtractor.extract(serviceState, sdkConfig.serviceStateConfig.fiveG.settings)
        val info = ServiceStateInfo()
        info.state = serviceState.getState()
        info.nrState = (if (fiveGExtractor != null) fiveGExtractor.nrState as Int? else null)
        info.nrFrequencyRange = (if (fiveGExtractor != null) fiveGExtractor.nrFrequencyRange as Int? else null)
        info.nrAvailability = (if (fiveGExtractor != null) fiveGExtractor.nrAvailability as Int? else null)
        return info
    }

    // Maps each endpoint with the mapper in primary into a "tests" array. On JSONException, the
    // value returned by JsonErrors.handle with the crash reporter becomes the result.
    fun toJson(input: HttpHeadLatencyConfig): JSONObject? {
        return try {
            val array = JSONArray()
            @Suppress("UNCHECKED_CAST")
            for (endpoint in input.endpoints as List<HttpHeadLatencyEndpoint>) {
                array.put((primary as JsonMapper).toJson(endpoint))
            }
            JSONObject().put("tests", array)
        } catch (e: JSONException) {
            JsonErrors.handle(secondary as CrashReporter?, e)
        }
    }

    // A null object gives the fallback. A missing or malformed "tests" array, or any entry that is
    // not an object, is reported and also gives the fallback. Entries the mapper turns into null
    // are dropped one by one; for example, three entries with one null give a config of two
    // endpoints.
    fun parseConfig(obj: JSONObject?, fallbackConfig: HttpHeadLatencyConfig): HttpHeadLatencyConfig {
        try {
            if (obj == null) {
                return fallbackConfig
            }
            val jsonArray = obj.getJSONArray("tests")
            val arrayList = ArrayList<HttpHeadLatencyEndpoint>()
            for (i in 0..<jsonArray.length()) {
                val endpoint = (primary as JsonMapper).fromJson(jsonArray.getJSONObject(i))
                if (endpoint != null) {
                    arrayList.add(endpoint)
                }
            }
            return HttpHeadLatencyConfig(arrayList)
        } catch (e: JSONException) {
            val message = "Can't mapTo() to HttpHeadLatencyConfig for input: $obj"
            (secondary as CrashReporter).report(e, message)
            return fallbackConfig
        }
    }

    // Reads one constraint set element and stores it under its id in the sparse array
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val spec = ConstraintSpec()
        val attributeCount = parser.getAttributeCount()
        for (i in 0 until attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName != null && attributeValue != null && "id" == attributeName) {
                var identifier: Int
                // A value containing a slash is resolved by the name after the slash against this
                // package's id resources.
                if (attributeValue.contains("/")) {
                    val name = attributeValue.substring(attributeValue.indexOf('/') + 1)
                    identifier = context.getResources().getIdentifier(name, "id", context.getPackageName())
                } else {
                    identifier = -1
                }
                // Without a resolved id, the text after the first character is parsed as an
                // integer, so "#12" gives 12. A non-numeric rest throws NumberFormatException,
                // which is not caught here. A one-character value is only logged and keeps -1.
                if (identifier == -1) {
                    if (attributeValue.length > 1) {
                        identifier = Integer.parseInt(attributeValue.substring(1))
                    } else {
                        android.util.Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {
                    var eventType = parser.getEventType()
                    var constraint: ConstraintEntry? = null
                    // Parsing starts from the parser's current event, not from a fresh document,
                    // and runs until the end of input or the closing ConstraintSet tag.
                    parse@ while (eventType != 1) {
                        when (eventType) {
                            0 -> parser.getName()
                            2 -> when (parser.getName()) {
                                "Layout" -> {
                                    // Layout, Motion, PropertySet, Transform and custom children
                                    // fill in the open entry, so they must follow a Constraint,
                                    // ConstraintOverride, Guideline or Barrier start tag.
                                    // Otherwise a RuntimeException naming the line escapes this
                                    // method, because only XML and IO errors are caught below.
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber())
                                    }
                                    constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                "Motion" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber())
                                    }
                                    constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                "ConstraintOverride" -> {
                                    constraint = ConstraintSpec.fromAttributes(context, Xml.asAttributeSet(parser), true)
                                }
                                "PropertySet" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber())
                                    }
                                    constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                "Transform" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber())
                                    }
                                    constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                "Guideline" -> {
                                    constraint = ConstraintSpec.fromAttributes(context, Xml.asAttributeSet(parser), false)
                                    constraint.layout.isGuideline = true
                                }
                                "Barrier" -> {
                                    constraint = ConstraintSpec.fromAttributes(context, Xml.asAttributeSet(parser), false)
                                    constraint.layout.helperType = 1
                                }
                                "CustomMethod", "CustomAttribute" -> {
                                    if (constraint == null) {
                                        throw RuntimeException("XML parser error must be within a Constraint "
                                                + parser.getLineNumber())
                                    }
                                    CustomAttributeParser.parse(context, parser, constraint.customAttributes)
                                }
                                "Constraint" -> {
                                    constraint = ConstraintSpec.fromAttributes(context, Xml.asAttributeSet(parser), false)
                                }
                            }
                            // End tags are compared in lower case. Closing a guideline, constraint
                            // or constraintoverride files the open entry under its view id and
                            // clears it, so the next child needs a new opener.
                            3 -> when (parser.getName().lowercase(Locale.ROOT)) {
                                "guideline", "constraint", "constraintoverride" -> {
                                    spec.constraints.put(constraint!!.viewId, constraint)
                                    constraint = null
                                }
                                "constraintset" -> break@parse
                            }
                        }
                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The spec goes into the sparse array in secondary under the resolved identifier,
                // which can still be -1. The method returns after the first id attribute, so an
                // element with no id attribute stores nothing.
                @Suppress("UNCHECKED_CAST")
                (secondary as SparseArray<ConstraintSpec>).put(identifier, spec)
                return
            }
        }
    }

    // Builds a new ContextService on each call from the provider's context and a fresh value from
    // the secondary provider, which must be a DateTimeRepository.
    override fun get(): Any? {
        val context = (primary as ContextProvider).context as Context
        val factory = (secondary as ValueProvider).get()
        return ContextService(context, factory as DateTimeRepository)
    }

    // Kind 10
    override fun run() {
        val prefs = primary as io.sentry.internal.debugmeta.KeyValueRepository
        val data = secondary as String
        val message = "run() called for data: $data"
        if (data.length != 0) {
             if ("{}" != data) {
                 try {
                     val metadataJson = prefs.getString("metadata", "{}")
                     val metadataObj = org.json.JSONObject(metadataJson)
                     metadataObj.put("application", org.json.JSONObject(data))
                     prefs.putString("metadata", metadataObj.toString())
                 } catch (e: Exception) {
                 }
             }
        }
    }

    // For kind 6, prints the nine goal strengths at indices 0 to 8 inside brackets, followed by
    // the variable. Other kinds use the default text.
    override fun toString(): String {
        when (kind) {
            6 -> {
                val variable = primary as solver.Variable?
                var s = "[ "
                if (variable != null) {
                    for (i in 0..8) {
                        s += variable.goalStrengths[i].toString() + " "
                    }
                }
                return s + "] " + (primary as solver.Variable?)
            }
            else -> return super.toString()
        }
    }

    // Kind 8
    fun updateWakeLock(acquire: Boolean, release: Boolean) {
        if (acquire && secondary == null) {
             val powerManager = (primary as Context).getSystemService(Context.POWER_SERVICE) as PowerManager?
             if (powerManager == null) {
                 Log.w("WakeLockManager", "PowerManager is null, therefore not creating the WakeLock.")
                 return
             }
             // A partial wake lock. The lock is not reference counted, so one release undoes any
             // number of acquires.
             secondary = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ExoPlayer:WakeLockManager")
             (secondary as PowerManager.WakeLock).setReferenceCounted(false)
        }
        // With no lock yet, the call does nothing. The lock is acquired only when both flags are
        // true; any other pair of flags releases it.
        val wl = secondary as PowerManager.WakeLock? ?: return
        if (acquire && release) {
             wl.acquire()
        } else {
             wl.release()
        }
    }

    // Empties the scratch array after a seek, so bytes peeked at an earlier position are not kept;
    // search resizes it on its next call.
    override fun onSeekFinished() {
        val empty = Util.EMPTY_BYTE_ARRAY
        (secondary as ParsableByteArray).reset(empty, empty.size)
    }

    // Kind 3
    override fun search(input: InputSource, timeUs: Long): extractor.SearchResult {
        val clipPosition = input.getPosition()
        // The window is capped at 20000 bytes or at what remains of the input. For example, at
        // position 990000 of a 1000000-byte input it is 10000 bytes.
        val peekLength = Math.min(20000L, input.getLength() - clipPosition).toInt()
        val scratch = secondary as ParsableByteArray

        scratch.reset(peekLength)
        input.peekFully(0, peekLength, scratch.data)

        var lastValidEnd = -1
        var lastValidStart = -1
        // C.TIME_UNSET means no timestamp yet, here and in every result below.
        var lastValidTimeUs = C.TIME_UNSET

        while (scratch.bytesLeft() >= 4) {
            // 442: pack header start code
            if (BigEndian.intAt(scratch.data, scratch.position) != 442) {
                // When no start code sits at this offset, the scan moves one byte and tries again,
                // so a pack is found at any alignment.
                scratch.skipBytes(1)
                continue
            }
            scratch.skipBytes(4)
            val pesTimeUs = PackTimestampReader.readScr(scratch)
            if (pesTimeUs != C.TIME_UNSET) {
                val adjustedTimeUs = (primary as TimestampAdjuster).adjustTsTimestamp(pesTimeUs)
                // A timestamp past the target ends the search. If it is the first one seen, the
                // result carries that timestamp and the window start. Otherwise it points at the
                // offset recorded for the last pack below the target.
                if (adjustedTimeUs > timeUs) {
                    if (lastValidTimeUs == C.TIME_UNSET) {
                        return extractor.SearchResult(-1, adjustedTimeUs, clipPosition)
                    }
                    return extractor.SearchResult(
                        0, C.TIME_UNSET, clipPosition + lastValidStart
                    )
                }
                // A pack less than 100000 µs below the target counts as a hit. For example, target
                // 5000000 and timestamp 4950000 return the offset just after this pack's clock
                // reference.
                if (adjustedTimeUs + 100000L > timeUs) {
                    return extractor.SearchResult(0, C.TIME_UNSET, clipPosition + scratch.position)
                }
                // Otherwise this pack becomes the latest one still before the target.
                lastValidStart = scratch.position
                lastValidTimeUs = adjustedTimeUs
            }
            val endOfSampleIndex = scratch.limit()
            // Skip the rest of the pack: header stuffing, optional system header and PES packets
            run packet@{
                // Each truncation check jumps to the end of the peeked data. That also ends the
                // outer scan, since fewer than 4 bytes then remain.
                if (scratch.bytesLeft() < 10) {
                    scratch.setPosition(endOfSampleIndex)
                    return@packet
                }
                scratch.skipBytes(9)

                // Only the low three bits of this byte give the stuffing length, so at most 7
                // bytes are skipped.
                val scratchLength = scratch.readUnsignedByte() and 0x07

                if (scratch.bytesLeft() < scratchLength) {
                    scratch.setPosition(endOfSampleIndex)
                    return@packet
                }
                scratch.skipBytes(scratchLength)

                if (scratch.bytesLeft() < 4) {
                    scratch.setPosition(endOfSampleIndex)
                    return@packet
                }
                if (BigEndian.intAt(scratch.data, scratch.position) == 443) {
                    scratch.skipBytes(4)
                    val systemHeaderLength = scratch.readUnsignedShort()
                    if (scratch.bytesLeft() < systemHeaderLength) {
                        scratch.setPosition(endOfSampleIndex)
                        return@packet
                    }
                    scratch.skipBytes(systemHeaderLength)
                }
                while (scratch.bytesLeft() >= 4) {
                    val nextStartCode = BigEndian.intAt(scratch.data, scratch.position)
                    // The loop stops at the next pack code 442, at 441, or at any four bytes that
                    // are not 0x000001 followed by one byte. Other start codes carry a two-byte
                    // length, and the skip is clamped to the buffer limit.
                    if (nextStartCode == 442 || nextStartCode == 441 || nextStartCode ushr 8 != 1) {
                        break
                    }
                    scratch.skipBytes(4)
                    if (scratch.bytesLeft() < 2) {
                        scratch.setPosition(endOfSampleIndex)
                        break
                    }
                    val pesSegmentLength = scratch.readUnsignedShort()
                    scratch.setPosition(Math.min(scratch.limit(), scratch.position + pesSegmentLength))
                }
            }
            lastValidEnd = scratch.position
        }

       // No timestamp in the window passed the target. If any pack had one, the result reports the
       // last such timestamp with the offset where scanning of the last pack ended; with none, it
       // is NO_RESULT.
       return if (lastValidTimeUs != C.TIME_UNSET) {
            extractor.SearchResult(
                -2, lastValidTimeUs, clipPosition + lastValidEnd
            )
        } else {
            extractor.SearchResult.NO_RESULT
        }
    }
}
