/*
 * Adapts one object to many unrelated platform and media interfaces: a view-model factory, a
 * load-retry policy, a subtitle decoder factory, a stack-trace trimmer and readers of telephony
 * registration and service state. The instance's only state is apiLevel, and only the two
 * telephony readers use it. The subtitle methods supportsFormat, getReplacementBehavior and
 * createDecoder accept the same nine MIME types, so a type accepted by one must be handled by the
 * others. The companion object holds helpers that need no instance: block-size rounding, a
 * settings JSON round trip, a default session config, Wi-Fi element encoding and listener
 * factories.
 */
package app.telephony

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.C
import android.content.Context
import android.graphics.Path
import android.net.wifi.ScanResult
import android.os.Parcel
import android.os.Parcelable
import android.telephony.CellIdentity
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import android.util.Base64

import androidx.fragment.app.FragmentStateViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.ParserException
import androidx.media3.common.Format

import permissions.PermissionChecker

import wifiscan.ScanElement

import com.opensignal.sdk.data.telephony.TelephonyPhoneStateListener

import loading.LoadErrorHandlingPolicy
import loading.NonRetryableLoadException
import loading.RetryContext
import loading.RetryDecision

import subtitles.SubtitleDecoder
import subtitles.SubtitleDecoderFactory

import settings.SettingsListener
import settings.SettingsParser
import settings.Task

import android.util.Log

import handlers.DownloadEntry
import handlers.TaskHandler

import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.Executor

import reporting.CrashReporter

import mp4vtt.Mp4VttParser

import results.TaskResults

import events.EventListener
import events.EventType
import events.SystemEventListener

import okhttp3.a0_2

import org.json.JSONException
import org.json.JSONObject

import util.Logger

import datasource.CleartextBlockedException
import datasource.DataSourceException
import datasource.HttpStatusException

import scanconfig.WifiScanConfig

import modules.ValueProvider
import modules.SubscriptionResolver

import selection.ModuleSelection

import phonestate.PhoneStateMonitor
import phonestate.PhysicalChannelMonitor

import appstatus.JobData
import appstatus.SettingsConfig

import requests.SessionRequest

import device.mapping.NetworkChecker

import ge.FixedIntProvider

import listeners.SessionListener

import media.MediaFormatHandler

import sessionconfig.SessionConfig
import sessionconfig.SettingsSource

import registration.RegistrationReader

import sdk.core.AppInfo
import sdk.core.DeviceSdkInfo

import app.util.BundleHelper

import stacktrace.StackTraceFilter

import options.SessionOptions

import compat.RegistrationInfoCompat

import parcels.ParcelStrings

import parcelables.ParcelableReader

import servicestate.ServiceStateReader

import dvb.DvbParser
import tx3g.Tx3gParser
import ssa.SsaParser
import vobsub.VobsubState
import subrip.SubripParser
import ttml.TtmlParser
import webvtt.WebvttParser

import kotlin.math.min

/**
 * apiLevel is fixed at construction; when it is 28, regMccMnc and serviceStateValue return null
 * without reading anything.
 */
class AppSettings(
    @JvmField val apiLevel: Int
) : ViewModelProvider.Factory, SettingsListener, LoadErrorHandlingPolicy, SubtitleDecoderFactory, SettingsParser, SessionListener, TaskHandler, SettingsSource, RegistrationReader, MediaFormatHandler, SubscriptionResolver, StackTraceFilter {

    override fun resolveSubscriptionInfo(
        context: Context,
        subscriptionId: String,
        provider: ValueProvider
    ): ModuleSelection {
        // TA receives the local value and STRESS_LEVEL the remote value, and SORT_ORDER compares
        // the two.
        val indicator = ModuleSelection()
        
        val taValue = provider.getLocalValue(context, subscriptionId)
        indicator.TA = taValue
        
        // The remote lookup's flag is true only when the local value is 0.
        val stressLevel = if (taValue != 0) {
            provider.getRemoteValue(context, subscriptionId, false)
        } else {
            provider.getRemoteValue(context, subscriptionId, true)
        }
        indicator.STRESS_LEVEL = stressLevel

        val actualStress = indicator.TA
        // Both 0 gives 0, local at least remote gives -1, otherwise 1; for example TA 5 and stress
        // 3 give -1, TA 2 and stress 4 give 1, and TA 0 with stress -1 gives -1.
        val sortOrder = if (actualStress == 0 && stressLevel == 0) 0 else if (actualStress >= stressLevel) -1 else 1
        indicator.SORT_ORDER = sortOrder

        return indicator
    }

    fun shouldRetry(fallbackOptions: RetryContext, loadErrorInfo: PermissionChecker): RetryDecision? {
        // The error must be an IOException or null, or this cast throws ClassCastException.
        val errorInfo = loadErrorInfo.error as IOException?

        if (errorInfo is HttpStatusException) {
            when (errorInfo.responseCode) {
                // Only these HTTP status codes can produce a decision; any other code, or an error
                // that is not an HttpStatusException, returns null.
                403, 404, 410, 416, 500, 503 -> {
                    // Fallback type 1 is checked first, so when both types are available the
                    // decision with 300000 and type 1 wins over the one with 60000 and type 2.
                    if (fallbackOptions.isAvailable(1)) {
                        return RetryDecision(300000L, 1, 0)
                    }
                    if (fallbackOptions.isAvailable(2)) {
                        return RetryDecision(60000L, 2, 0)
                    }
                }
            }
        }
        return null
    }

    fun getRetryDelay(loadErrorInfo: PermissionChecker): Long {
        // The error must be an IOException or null, as in shouldRetry; C.TIME_UNSET is the result
        // whenever no retry is wanted.
        var cause: Throwable? = loadErrorInfo.error as IOException?

        if (cause !is ParserException && cause !is FileNotFoundException && cause !is CleartextBlockedException && cause !is NonRetryableLoadException) {
            // A reason of 2008 anywhere in the cause chain is not retried
            while (cause != null) {
                if (cause is DataSourceException && cause.reason == 2008) {
                    return C.TIME_UNSET
                }
                cause = cause.cause
            }
            // The delay grows by one second per earlier error and is capped at five seconds: error
            // count 1 gives 0 ms, 3 gives 2000 ms and 7 gives min(6000, 5000) = 5000 ms.
            return min((loadErrorInfo.errorCount - 1) * 1000, 5000).toLong()
        }

        return C.TIME_UNSET
    }

    fun getErrorCode(mediaErrorCode: Int): Int {
        // Maps 7 to 6 and every other input, including negatives, to 3.
        return if (mediaErrorCode == 7) 6 else 3
    }

    /**
     * modelClass is ignored and the same kind of view model is always built; the unchecked cast is
     * erased, so a mismatch surfaces only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FragmentStateViewModel(true) as T

    override fun onSettingsFetched(task: Task): Any? {
        // A failed task is only logged; success and failure both return null.
        if (!task.isSuccessful()) {
            Log.d("FirebaseCrashlytics", "Error fetching settings.", task.getException())
        }
        return null
    }

    /**
     * The value is ignored and an already completed task holding true is returned.
     */
    override fun onSuccess(value: Any?): Task = TaskResults.completed(true)

    override fun createSettingsFromJson(request: SessionRequest, json: JSONObject): SessionConfig {
        // The JSON is ignored, so every caller gets the one-hour default from defaultConfig.
        return defaultConfig(request)
    }

    override fun getIdentifier(): String? = null

    override fun onEvent(key: String, value: Long) {
        // No-op
    }

    override fun onDownloadProgress(entry: DownloadEntry, timeMicros: Boolean) {
        // No-op
    }

    /**
     * No download entry is ever skipped.
     */
    override fun shouldSkipEventType(eventType: DownloadEntry): Boolean = false

    override fun onReset() {
        // No-op
    }

    override fun onStart() {
        // No-op
    }

    override fun onStop() {
        // No-op
    }

    override fun supportsFormat(format: Format): Boolean {
        val mimeType = format.sampleMimeType
        // Returns false when sampleMimeType is null.
        return mimeType == "text/x-ssa" || mimeType == "text/vtt" ||
            mimeType == "application/x-mp4-vtt" || mimeType == "application/x-subrip" ||
            mimeType == "application/x-quicktime-tx3g" || mimeType == "application/pgs" ||
            mimeType == "application/vobsub" || mimeType == "application/dvbsubs" ||
            mimeType == "application/ttml+xml"
    }

    override fun getReplacementBehavior(format: Format): Int {
        val mimeType = format.sampleMimeType
        if (mimeType != null) {
            // dvbsubs, pgs, mp4-vtt, tx3g and vobsub map to 2; vtt, ssa, subrip and ttml map to 1.
            // A null or unlisted type falls through to the throw.
            when (mimeType) {
                "application/dvbsubs", "application/pgs", "application/x-mp4-vtt" -> return 2
                "text/vtt" -> return 1
                "application/x-quicktime-tx3g" -> return 2
                "text/x-ssa" -> return 1
                "application/vobsub" -> return 2
                "application/x-subrip", "application/ttml+xml" -> return 1
            }
        }
        throw IllegalArgumentException("Unsupported MIME type: $mimeType")
    }

    /**
     * initData is passed to the DVB, tx3g, SSA and VobSub parsers, and read directly for VobSub's
     * palette and size. The other decoders do not use it.
     */
    override fun createDecoder(format: Format): SubtitleDecoder {
        val mimeType = format.sampleMimeType
        val initData = format.initializationData
        if (mimeType != null) {
            when (mimeType) {
                "application/dvbsubs" -> return DvbParser(initData)
                "application/pgs" -> return androidx.emoji2.text.x_2(19)
                "application/x-mp4-vtt" -> return Mp4VttParser(1)
                "text/vtt" -> return WebvttParser(2)
                "application/x-quicktime-tx3g" -> return Tx3gParser(initData)
                "text/x-ssa" -> return SsaParser(initData)
                "application/vobsub" -> {
                    // For VobSub the IDX header text in initData is read into a VobsubState before
                    // the parser is returned.
                    val parser = a0_2()
                    parser.c = ParsableByteArray()
                    parser.s = ParsableByteArray()
                    val state = VobsubState()
                    parser.t = state
                    // Reads the palette and size lines of the IDX header
                    val idx = String(initData[0] as ByteArray, StandardCharsets.UTF_8).trim { it <= ' ' }
                    for (line in idx.split(Regex("\\r?\\n"))) {
                        if (line.startsWith("palette: ")) {
                            // Nine is the length of "palette: ", so only the comma-separated list
                            // remains.
                            val values = line.substring(9).split(",")
                            state.palette = IntArray(values.size)
                            for (i in values.indices) {
                                val palette = state.palette
                                val value = values[i].trim { it <= ' ' }
                                var color = 0
                                try {
                                    // Entries are hexadecimal; one that fails to parse stays 0, so
                                    // "000000, zz" gives a two-entry palette of 0 and 0.
                                    color = Integer.parseInt(value, 16)
                                } catch (e: RuntimeException) {
                                }
                                palette[i] = color
                            }
                        } else if (line.startsWith("size: ")) {
                            // Six is the length of "size: "; "720x480" gives width 720 and height
                            // 480, and a line without exactly one "x" is ignored.
                            val dimensions = line.substring(6).trim { it <= ' ' }.split("x")
                            if (dimensions.size == 2) {
                                try {
                                    // If width parses but height fails, width keeps its new value
                                    // while hasSize is not set.
                                    state.width = Integer.parseInt(dimensions[0])
                                    state.height = Integer.parseInt(dimensions[1])
                                    state.hasSize = true
                                } catch (e: RuntimeException) {
                                    Logger.warn("VobsubParser", "Parsing IDX failed", e)
                                }
                            }
                        }
                    }
                    parser.u = androidx.media3.extractor.text.vobsub.VobsubParser(initData)
                    return parser
                }
                "application/x-subrip" -> return SubripParser()
                "application/ttml+xml" -> return TtmlParser()
            }
        }
        // Reached for a null MIME type or one outside the nine handled above.
        throw IllegalArgumentException("Unsupported MIME type: $mimeType")
    }

    @Suppress("UNCHECKED_CAST")
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Collapses repeated cycles of frames, copying at most a few repetitions
        val lastSeen = HashMap<StackTraceElement, Int>()
        // kept is sized for the worst case, where every frame is kept.
        val kept = arrayOfNulls<StackTraceElement>(elements.size)
        var keptCount = 0
        var repeats = 1
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previous = lastSeen[element]
            var last = index
            var cycled = false
            // A frame seen before marks a possible cycle whose length is the gap to its last
            // sighting; the whole cycle must fit before the array end and match frame by frame.
            if (previous != null) {
                val cycleLength = index - previous
                if (index + cycleLength <= elements.size) {
                    var offset = 0
                    var matches = true
                    while (offset < cycleLength) {
                        if (elements[previous + offset] != elements[index + offset]) {
                            matches = false
                            break
                        }
                        offset++
                    }
                    if (matches) {
                        // The first occurrence plus nine copies are kept; later matching cycles
                        // are skipped whole. For A B A B A B C, both repeats are copied and
                        // nothing is dropped.
                        if (repeats < 10) {
                            System.arraycopy(elements, index, kept, keptCount, cycleLength)
                            keptCount += cycleLength
                            repeats++
                        }
                        last = cycleLength - 1 + index
                        cycled = true
                    }
                }
            }
            // A new frame, or a repeat whose cycle does not match, is copied singly and resets the
            // repeat count.
            if (!cycled) {
                kept[keptCount] = elements[index]
                keptCount++
                repeats = 1
                last = index
            }
            // Only the first frame of a skipped cycle has its last index updated; frames inside
            // the cycle keep older indices.
            lastSeen[element] = index
            index = last + 1
        }
        val trimmed = arrayOfNulls<StackTraceElement>(keptCount)
        System.arraycopy(kept, 0, trimmed, 0, keptCount)
        // The original array is returned when nothing was dropped, so callers may get their own
        // array back.
        return if (keptCount < elements.size) trimmed as Array<StackTraceElement> else elements
    }

    override fun regMccMnc(info: NetworkRegistrationInfo): Int? {
        return when (apiLevel) {
            28 -> null
            else -> {
                // Writes the registration info to a parcel and reads it back in its written order,
                // so every skipped read must match that layout or all later reads shift.
                val parcel = Parcel.obtain()
                RegistrationInfoCompat.writeToParcel(info, parcel)
                parcel.setDataPosition(0)
                // Seven leading ints, then a string, a list, a typed CellIdentity and two
                // parcelables are skipped before the returned int.
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                ParcelStrings.read(parcel)
                val list = mutableListOf<Int>()
                @Suppress("DEPRECATION")
                parcel.readList(list, Int::class.javaPrimitiveType!!.classLoader)
                
                ParcelableReader.readTyped(parcel, CellIdentity::class.java.classLoader, CellIdentity::class.java)
                ParcelableReader.read(parcel, Parcelable::class.java.classLoader)
                ParcelableReader.read(parcel, Parcelable::class.java.classLoader)
                parcel.readInt()
            }
        }
    }

    override fun serviceStateValue(state: ServiceState): Int? {
        return when (apiLevel) {
            28 -> null
            else -> ServiceStateReader.read(this, state)
        }
    }

    companion object {
        /**
         * A shared mutable instance slot, exposed to Java as a plain static field.
         */
        @JvmField
        var playerStateListener: AppSettings? = null

        @JvmStatic
        fun roundToBlockSize(size: Long?): Long? {
            // Null, zero and negative sizes give null.
            if (size == null || size <= 0) return null
            return try {
                // 100 MiB
                val blockSize = 104857600L
                ((size + (blockSize / 2)) / blockSize) * blockSize
            } catch (_: Exception) {
                size
            }
        }

        @JvmStatic
        fun configToJson(config: SettingsConfig): JSONObject {
            return try {
                // The keys written here are the ones parseConfig reads, so the two round-trip.
                JSONObject().apply {
                    put("kilobytes", config.kilobytes)
                    put("days", config.days)
                    put("app_status_mode", config.appStatusMode.value)
                }
            } catch (e: JSONException) {
                // Any JSON failure yields an empty object rather than a partial one.
                JSONObject()
            }
        }

        @JvmStatic
        fun parseConfig(jsonObject: JSONObject?, config: SettingsConfig): SettingsConfig {
            // A null object returns the given config unchanged.
            val jsonObj = jsonObject ?: return config
            return try {
                // Each missing key falls back to the matching field of the given config, so a
                // partial object overrides only the keys it holds.
                val kilobytes = BundleHelper.optLong(jsonObj, "kilobytes") ?: config.kilobytes
                val days = BundleHelper.optLong(jsonObj, "days") ?: config.days
                val mode = BundleHelper.optInteger(jsonObj, "app_status_mode")
                val appStatusMode = if (mode != null) JobData.fromValue(mode) else config.appStatusMode

                SettingsConfig(
                    kilobytes = kilobytes,
                    days = days,
                    appStatusMode = appStatusMode
                )
            } catch (e: JSONException) {
                // On a JSON error the whole given config is returned, and no partly parsed values
                // are kept.
                config
            }
        }

        @JvmStatic
        fun defaultConfig(initialState: SessionRequest): SessionConfig {
            val fetchMode = FixedIntProvider(8)
            val fetchOptions = SessionOptions(true, false, false)
            // Expiry is one hour (3600000 ms) after the current time; the other arguments are
            // fixed.
            val expiresAt = System.currentTimeMillis() + 3600000
            return SessionConfig(expiresAt, fetchMode, fetchOptions, 10.0, 1.2, 60)
        }

        @JvmStatic
        fun collectScanElements(
            elements: List<ScanResult.InformationElement>,
            config: WifiScanConfig
        ): ArrayList<ScanElement> {
            val results = ArrayList<ScanElement>()

            val start = 0
            var end = elements.size
            // A maxElements in 0 until the list size caps the count; a negative value, or one at
            // or above the size, keeps all elements.
            if (config.maxElements in 0..<end) {
                end = config.maxElements
            }
            // A negative maxElementBytes means no byte limit.
            val maxLength = if (config.maxElementBytes < 0) Int.MAX_VALUE else config.maxElementBytes

            for (i in start..<end) {
                val element = elements[i]
                try {
                    // Each element is cut to at most maxLength bytes; with a limit of 4, a 10-byte
                    // element contributes only its first 4.
                    val elementBytes = ByteArray(min(maxLength, element.getBytes().remaining()))
                    element.getBytes().get(elementBytes)

                    val id = element.id
                    val idExt = element.idExt
                    // Base64 DEFAULT flags add line breaks, including a trailing one, which the
                    // loop below removes only at the ends.
                    val hex =
                        android.util.Base64.encodeToString(elementBytes, android.util.Base64.DEFAULT)

                    // Trims characters up to and including spaces from both ends
                    var hexStart = 0
                    var hexEnd = hex.length - 1
                    var trimming = false

                    // Leading whitespace is skipped first; the loop then scans from the end. An
                    // all-whitespace or empty string ends with an empty substring, and "AQID\n"
                    // becomes "AQID".
                    while (hexStart <= hexEnd) {
                        val index = if (trimming) hexEnd else hexStart
                        val isWhitespace = hex[index].code <= 32
                        if (!trimming) {
                            if (!isWhitespace) {
                                trimming = true
                            } else {
                                hexStart++
                            }
                        } else {
                            if (!isWhitespace) {
                                break
                            }
                            hexEnd--
                        }
                    }

                    results.add(
                        ScanElement(
                            hex.subSequence(hexStart, hexEnd + 1).toString(),
                            id,
                            idExt
                        )
                    )
                } catch (_: Exception) {
                }
            }

            return results
        }

        @JvmStatic
        fun createEventListener(type: EventType): EventListener {
            // The when is exhaustive over EventType, so a new constant must be mapped here before
            // this compiles.
            return when (type) {
                EventType.BATTERY_STATE -> SystemEventListener(0)
                EventType.DEVICE_SHUTDOWN -> SystemEventListener(3)
                EventType.POWER_STATE -> SystemEventListener(2)
                EventType.SCREEN_STATE -> SystemEventListener(5)
                EventType.RADIO_STATE -> SystemEventListener(1)
                EventType.WIFI_SCAN -> SystemEventListener(4)
            }
        }

        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            // A path with a single straight segment from the first point to the second.
            return Path().apply {
                moveTo(x1, y1)
                lineTo(x2, y2)
            }
        }

        @JvmStatic
        fun createPhoneStateListener(
            manager: TelephonyManager?,
            deviceSdk: DeviceSdkInfo,
            permissionChecker: PermissionChecker,
            telephonyPhysicalChannelConfigMapper: NetworkChecker,
            parentApplication: AppInfo,
            executor: Executor,
            crashReporter: CrashReporter,
            usePhysicalChannelMonitor: Boolean,
        ): PhoneStateMonitor {
            Objects.toString(deviceSdk)
            // The physical channel monitor is used only on Android 12 or later when requested, and
            // it takes neither deviceSdk nor parentApplication.
            if (deviceSdk.isAndroid12OrLater() && usePhysicalChannelMonitor) {
                return PhysicalChannelMonitor(manager, permissionChecker, telephonyPhysicalChannelConfigMapper, executor, crashReporter)
            }

            // Every other case, including older devices with the flag set, gets the listener-based
            // monitor; manager may be null and is passed through.
            return TelephonyPhoneStateListener(manager, deviceSdk, permissionChecker, telephonyPhysicalChannelConfigMapper, parentApplication, executor)
        }
    }
}
