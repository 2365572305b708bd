/*
 * Parses WebVTT subtitle bytes into cues, applying `::cue` style rules. It also wraps playlist
 * parser factories, animates a view's position, resolves transport backend factory classes from
 * service metadata, parses a JSON config into a success or failure result, runs a one-time legacy
 * database migration before SDK start-up, and builds a settings URL. Every method reads the two
 * untyped slots, holder and state, and casts them to the types it needs. A caller must therefore
 * pair each method with a constructor or assignment that filled those slots with matching types,
 * or the casts throw. Some methods also write their results into state, so the same slot can carry
 * input for one method and cache output for another.
 */
package app.telemetry

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.text.SubtitleParser
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.BaseBundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator

import androidx.media3.common.ParserException
import androidx.media3.extractor.text.webvtt.WebvttParserUtil

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.measurement.n4_2

import app.anim.CallbackAnimatorListener
import com.google.common.collect.ImmutableList
import app.config.MeasurementConfigDefaults
import app.cues.CueEmitter
import gc.ResultDao
import app.datastore.AppDetails
import app.db.LegacyDatabaseAccess
import sdk.core.SdkBase
import app.dispatch.ConnectivityState
import app.dispatch.TrafficStatTagger
import shared.SharedComponent
import app.jobs.SdkInitializer
import app.loading.ResponseParser
import video.VideoResourceGetterFactory
import util.Assertions
import util.Logger
import androidx.media3.common.util.ColorParser
import app.mediautil.Receiver
import managers.ManagerProvider
import app.model.CarrierConfigReader
import app.model.ConfigFailure
import app.model.ConfigSuccess
import config.TasksConfig
import app.model.DefaultTaskItems
import config.CrossTaskDelays
import measurement.MeasurementConfigMapper
import app.playlist.MasterPlaylist
import app.playlist.MediaPlaylist
import app.playlist.ParserFactory
import task.DataUsageLimits
import app.schedule.ScheduleDefaults
import storage.ConfigSource
import app.startup.Startup
import app.subtitle.CueParser
import app.tasks.Task
import app.ui.AnimationCallback
import app.util.DeviceUtils
import app.webvtt.CssReader
import app.webvtt.CssStyle
import app.webvtt.CueReader
import webvtt.CueInfo

import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ThreadFactory
import org.json.JSONObject

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity
import meteor.test.and.grade.internet.connection.speed.activities.ChooserState

class SystemServiceHolder : CueParser, Task, AnimationCallback, ParserFactory {
    /**
     * Primary input slot. Its type depends on the constructor or on direct assignment, and methods
     * cast it without checking.
     */
    var holder: Any? = null
    /**
     * Secondary slot. It either carries input (chooser state, CSS reader, value list, thread
     * factory, keyguard manager, package string) or caches a result built by a method (backend
     * map, unmodifiable map, running AnimatorSet).
     */
    var state: Any? = null

    /**
     * Leaves both slots null, so holder and state must be assigned before calling any method that
     * casts them to a non-null type.
     */
    constructor() {}

    /**
     * Type code 13 stores the given context unchanged. Code 14 loads the platform
     * accelerate-decelerate interpolator, which animateViewWithListener uses when no interpolator
     * is passed. Any other code stores the application context, or null for a null context.
     */
    constructor(context: Context?, type: Int) {
        when (type) {
            13 -> {
                state = null
                holder = context
            }

            14 -> {
                holder = AnimationUtils.loadInterpolator(
                    context,
                    android.R.interpolator.accelerate_decelerate
                )
            }

            else -> {
                // Keeps the application context rather than the passed one, so holder does not
                // keep a shorter-lived context reachable.
                holder = if (context == null) null else context.applicationContext
            }
        }
    }

    /**
     * Code 3 prepares an empty HashMap that getUnmodifiableMap later snapshots. Any other code
     * prepares WebVTT parsing state: a reusable ParsableByteArray in holder and a CssReader in
     * state.
     */
    constructor(type: Int) {
        when (type) {
            3 -> {
                holder = HashMap<Any?, Any?>()
            }

            else -> {
                holder = ParsableByteArray()
                state = CssReader()
            }
        }
    }

    constructor(source: Iterable<Any>?, values: IntArray?) {
        // A null source fails at the non-null assertion. holder gets an immutable copy of the
        // elements, while state keeps the given array reference itself.
        holder = ImmutableList.copyOf(source!!)
        state = values
    }

    /**
     * Reports the current selection to the activity, then hides the view held in holder, then
     * clears the selection in both the activity's chooser state and the adapter state held in
     * state.
     */
    override fun dismissChooser() {
        val appChooserAdapter = state as ChooserState
        val appChooserActivity = appChooserAdapter.activity
        // Must run before the resets below, because the selection it passes is nulled two lines
        // later.
        AppChooserActivity.onAppChosen(appChooserActivity, appChooserActivity.chooserState.selection)
        (holder as View).visibility = View.GONE
        appChooserActivity.chooserState.update(null)
        val appViewModel = appChooserActivity.chooserState
        // The phase becomes CHOSEN only after the selection has been handed over.
        appViewModel.phase = AppChooserActivity.Phase.CHOSEN
        appViewModel.selection = null
        appChooserAdapter.selection = null
    }

    /**
     * Needs a ParsableByteArray in holder and a CssReader in state, as set by the Int
     * constructor's default branch. It validates the header and skips the header block, then
     * handles one block at a time, classified by its first line. Styles from STYLE blocks feed
     * later cue parsing. At end of input, all collected cues go to CueEmitter together with output
     * and callback.
     */
    override fun decodeWebvtt(
        inputBuffer: ByteArray,
        offset: Int,
        length: Int,
        output: SubtitleParser.OutputOptions,
        callback: Receiver
    ) {
        val reader = holder as ParsableByteArray
        // Sets the limit to offset+length and then the position to offset, so only the given slice
        // is read. For example, offset 10 and length 100 reads bytes 10 through 109.
        reader.reset(inputBuffer, offset + length)
        reader.setPosition(offset)
        val styles = ArrayList<CssStyle>()
        try {
            // A header validation failure is rethrown as an unchecked IllegalArgumentException,
            // with the ParserException as its cause.
            WebvttParserUtil.validateWebvttHeaderLine(reader)
        } catch (e: ParserException) {
            throw IllegalArgumentException(e)
        }
        // Skips the rest of the header up to the first blank line. At end of input readLine
        // returns null, which TextUtils.isEmpty also treats as empty, so the loop ends there too.
        while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
        }
        val cues = ArrayList<CueInfo>()
        // Each pass handles one block. The loop leaves only through the return at end of input or
        // through an exception.
        while (true) {
            // 0: end of input, 1: NOTE block, 2: STYLE block, 3: cue
            var blockStart = 0
            var blockType = -1
            // Every branch assigns a type from 0 to 3, so this body runs once per block.
            // blockStart records where the classifying line began.
            while (blockType == -1) {
                blockStart = reader.position
                val line = reader.readLine(StandardCharsets.UTF_8)
                blockType = if (line == null) {
                    0
                } else if ("STYLE" == line) {
                    2
                } else if (line.startsWith("NOTE")) {
                    1
                } else {
                    3
                }
            }
            // Rewinds to the block's first line so each handler below rereads it itself.
            reader.setPosition(blockStart)
            if (blockType == 0) {
                // Only the cues are emitted. The styles take effect solely through the parseCue
                // calls that received them.
                CueEmitter.emit(SharedComponent(cues), output, callback)
                return
            }
            if (blockType == 1) {
                // A NOTE block is skipped up to the next blank line or end of input.
                while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                }
                continue
            }
            if (blockType == 2) {
                // A STYLE block after any cue throws instead of being ignored.
                if (!cues.isEmpty()) {
                    throw IllegalArgumentException("A style block was found after the first cue.")
                }
                // Consumes the "STYLE" line itself, so CSS parsing starts on the next line.
                reader.readLine(StandardCharsets.UTF_8)
                val cssReader = state as CssReader
                val styleInput = cssReader.styleInput
                val sb = cssReader.stringBuilder
                // The token parser reuses this shared builder, so it is cleared for each style
                // block.
                sb.setLength(0)
                val styleStart = reader.position
                // Finds the block's end. Afterwards, reader.position lies just past the blank
                // line, or at the limit.
                while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                }
                // styleInput views the same byte array, bounded from styleStart to the block end,
                // so CSS tokens cannot run into the following block.
                styleInput.reset(reader.data, reader.position)
                styleInput.setPosition(styleStart)
                val blockStyles = ArrayList<CssStyle>()
                // Each iteration parses one `::cue` rule. The first text that is not a valid
                // selector followed by "{" ends the whole block, dropping any later rules in it.
                while (true) {
                    CssReader.skipWhitespaceAndComments(styleInput)
                    var selector: String? = null
                    // "::cue {" gives an empty selector that targets all cues, and "::cue(sel)"
                    // gives the text inside the parentheses. The 5-byte read is consumed even when
                    // it does not match.
                    if (styleInput.bytesLeft() >= 5 && "::cue" == styleInput.readString(5, StandardCharsets.UTF_8)) {
                        val selectorStart = styleInput.position
                        val selectorToken = CssReader.parseNextToken(styleInput, sb)
                        if (selectorToken != null) {
                            if ("{" == selectorToken) {
                                // Rewinds so the "{" is read again by the check below.
                                styleInput.setPosition(selectorStart)
                                selector = ""
                            } else {
                                if ("(" == selectorToken) {
                                    // Scans for the first ')' byte. With "v.loud)" starting at
                                    // position p, the scan stops with end at p+7, and the
                                    // decrement sets it to p+6, so readString(6) yields "v.loud".
                                    var end = styleInput.position
                                    val limit = styleInput.limit()
                                    var closed = false
                                    while (end < limit && !closed) {
                                        closed = styleInput.data[end].toInt().toChar() == ')'
                                        end++
                                    }
                                    end--
                                    selector = styleInput.readString(end - styleInput.position, StandardCharsets.UTF_8)
                                        .trim { it <= ' ' }
                                }
                                // The selector survives only if a ")" token follows. Otherwise it
                                // becomes null, which stops parsing at the next check.
                                if (")" != CssReader.parseNextToken(styleInput, sb)) {
                                    selector = null
                                }
                            }
                        }
                    }
                    // A null selector, or a missing "{", ends parsing of this STYLE block.
                    if (selector == null || "{" != CssReader.parseNextToken(styleInput, sb)) {
                        break
                    }
                    // Resets the style to defaults. Here -1 means the property is unset and empty
                    // strings mean no target constraint.
                    val style = CssStyle()
                    style.targetId = ""
                    style.targetTag = ""
                    style.targetClasses = Collections.emptySet()
                    style.targetVoice = ""
                    style.fontFamily = null
                    style.hasFontColor = false
                    style.hasBackgroundColor = false
                    style.lineThrough = -1
                    style.underline = -1
                    style.bold = -1
                    style.italic = -1
                    style.fontSizeUnit = -1
                    style.rubyPosition = -1
                    style.combineUpright = false
                    // An empty selector from "::cue {" keeps every target field empty.
                    if (!selector.isEmpty()) {
                        // A bracketed voice suffix is matched with voicePattern, and group 1
                        // becomes targetVoice. The suffix is stripped from the selector whether or
                        // not it matched.
                        val voiceStart = selector.indexOf('[')
                        if (voiceStart != -1) {
                            val matcher = CssReader.voicePattern.matcher(selector.substring(voiceStart))
                            if (matcher.matches()) {
                                style.targetVoice = matcher.group(1)!!
                            }
                            selector = selector.substring(0, voiceStart)
                        }
                        // For example, "c#id.a.b" splits into ["c#id","a","b"], giving tag "c", id
                        // "id" and classes {a, b}. "span.x" gives tag "span" and classes {x}.
                        val parts = selector.split(".").toTypedArray()
                        val tagAndId = parts[0]
                        val idStart = tagAndId.indexOf('#')
                        if (idStart != -1) {
                            style.targetTag = tagAndId.substring(0, idStart)
                            style.targetId = tagAndId.substring(idStart + 1)
                        } else {
                            style.targetTag = tagAndId
                        }
                        if (parts.size > 1) {
                            val partCount = parts.size
                            Assertions.checkArgument(partCount <= parts.size)
                            style.targetClasses = HashSet(Arrays.asList(*Arrays.copyOfRange(parts, 1, partCount)))
                        }
                    }
                    var blockEnded = false
                    var token: String? = null
                    // Reads declarations until a "}" or end of input. A token that does not end
                    // the rule is rewound, so it is parsed again as part of a declaration.
                    while (!blockEnded) {
                        val tokenStart = styleInput.position
                        token = CssReader.parseNextToken(styleInput, sb)
                        blockEnded = token == null || "}" == token
                        if (!blockEnded) {
                            styleInput.setPosition(tokenStart)
                            CssReader.skipWhitespaceAndComments(styleInput)
                            val property = CssReader.parseIdentifier(styleInput, sb)
                            // A declaration counts only as an identifier followed by ":".
                            // Otherwise nothing is stored and the loop continues from the current
                            // position.
                            if (!property.isEmpty() && ":" == CssReader.parseNextToken(styleInput, sb)) {
                                CssReader.skipWhitespaceAndComments(styleInput)
                                val valueBuilder = StringBuilder()
                                var value: String? = null
                                // Concatenates tokens until ";" or "}". That terminator is rewound
                                // so it is read again below. If input ends first, value stays null
                                // and the declaration is dropped.
                                while (true) {
                                    val valueStart = styleInput.position
                                    val part = CssReader.parseNextToken(styleInput, sb) ?: break
                                    if ("}" == part || ";" == part) {
                                        styleInput.setPosition(valueStart)
                                        value = valueBuilder.toString()
                                        break
                                    }
                                    valueBuilder.append(part)
                                }
                                if (value != null && !value.isEmpty()) {
                                    val endStart = styleInput.position
                                    val end = CssReader.parseNextToken(styleInput, sb)
                                    // A ";" stays consumed. A "}" is rewound so the loop's next
                                    // read sees it and closes the rule.
                                    if (";" == end || "}" == end) {
                                        if ("}" == end) {
                                            styleInput.setPosition(endStart)
                                        }
                                        // Unknown properties are ignored. Values that match none
                                        // of the listed keywords leave the -1 default in place.
                                        when (property) {
                                            "color" -> {
                                                style.fontColor = ColorParser.parseCssColor(value)
                                                style.hasFontColor = true
                                            }

                                            "background-color" -> {
                                                style.backgroundColor = ColorParser.parseCssColor(value)
                                                style.hasBackgroundColor = true
                                            }

                                            "ruby-position" -> {
                                                if ("over" == value) {
                                                    style.rubyPosition = 1
                                                } else if ("under" == value) {
                                                    style.rubyPosition = 2
                                                }
                                            }

                                            "text-combine-upright" -> {
                                                // True for "all" or for any value that starts with
                                                // "digits".
                                                style.combineUpright = "all" == value || value.startsWith("digits")
                                            }

                                            "text-decoration" -> {
                                                if ("underline" == value) {
                                                    style.underline = 1
                                                }
                                            }

                                            "font-family" -> {
                                                style.fontFamily = DeviceUtils.lowerCase(value)
                                            }

                                            "font-weight" -> {
                                                if ("bold" == value) {
                                                    style.bold = 1
                                                }
                                            }

                                            "font-style" -> {
                                                if ("italic" == value) {
                                                    style.italic = 1
                                                }
                                            }

                                            "font-size" -> {
                                                // Lowercasing lets upper-case units match. Group 1
                                                // gives the number and group 2 selects the unit
                                                // code: px 1, em 2, % 3. For example, "12PX" yields
                                                // unit 1 and size 12.0.
                                                val matcher = CssReader.fontSizePattern.matcher(DeviceUtils.lowerCase(value))
                                                if (!matcher.matches()) {
                                                    // An invalid size only logs a warning. The other
                                                    // declarations of the rule still apply.
                                                    Logger.warn("WebvttCssParser", "Invalid font-size: '$value'.", null)
                                                } else {
                                                    when (matcher.group(2)!!) {
                                                        "%" -> {
                                                            style.fontSizeUnit = 3
                                                        }

                                                        "em" -> {
                                                            style.fontSizeUnit = 2
                                                        }

                                                        "px" -> {
                                                            style.fontSizeUnit = 1
                                                        }

                                                        else -> {
                                                            throw IllegalStateException()
                                                        }
                                                    }
                                                    style.fontSize = matcher.group(1)!!.toFloat()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A style is kept only if its rule closed with "}". A rule cut off by end of
                    // input is discarded.
                    if ("}" == token) {
                        blockStyles.add(style)
                    }
                }
                // Styles from every STYLE block accumulate and are passed to each later cue's
                // parsing.
                styles.addAll(blockStyles)
                continue
            }
            if (blockType == 3) {
                val charset = StandardCharsets.UTF_8
                // The cue's timing header is either the first line, or the second line when the
                // first line holds an identifier.
                val firstLine = reader.readLine(charset)
                var cue: CueInfo? = null
                if (firstLine != null) {
                    val headerPattern = CueReader.cueHeaderPattern
                    val matcher = headerPattern.matcher(firstLine)
                    if (matcher.matches()) {
                        cue = CueReader.parseCue(null, matcher, reader, styles)
                    } else {
                        // If neither line matches the header pattern, both lines have already been
                        // consumed and the block yields no cue.
                        val secondLine = reader.readLine(charset)
                        if (secondLine != null) {
                            val idMatcher = headerPattern.matcher(secondLine)
                            if (idMatcher.matches()) {
                                // The identifier is trimmed of surrounding spaces and control
                                // characters, meaning every character at or below ' '.
                                cue = CueReader.parseCue(firstLine.trim { it <= ' ' }, idMatcher, reader, styles)
                            }
                        }
                    }
                }
                // A null result from parseCue adds nothing.
                if (cue != null) {
                    cues.add(cue)
                }
            }
        }
    }

    /**
     * Needs a ParserFactory in holder and a list or null in state. The inner factory's decoder is
     * passed to n4_2 along with the list from state.
     */
    override fun createDecoder(): ResponseParser {
        val factory = holder as ParserFactory
        return n4_2(factory.createDecoder(), state as List<Nothing>?)
    }

    /**
     * Passes a null interpolator, so holder's interpolator (set by constructor code 14) is used.
     */
    fun animateView(view: View?, x: Float, y: Float, delay: Int, duration: Int) {
        animateViewWithListener(view, x, y, delay, duration, null, null as Interpolator?)
    }

    /**
     * Animates the view's x and y together to absolute coordinates. A null view does nothing. The
     * new AnimatorSet replaces whatever state held, so the running animation can be reached
     * through state afterwards.
     */
    fun animateViewWithListener(
        view: View?,
        x: Float,
        y: Float,
        delay: Int,
        duration: Int,
        listener: AnimationCallback?,
        interpolator: Interpolator?
    ) {
        if (view != null) {
            val xAnimation = ObjectAnimator.ofFloat(view, "x", x)
            val yAnimation = ObjectAnimator.ofFloat(view, "y", y)
            val animator = AnimatorSet()
            state = animator
            // Without an explicit interpolator, holder is used, so holder must then be an
            // Interpolator or null.
            if (interpolator == null) {
                (state as AnimatorSet).interpolator = holder as Interpolator?
            } else {
                (state as AnimatorSet).interpolator = interpolator
            }
            // A zero or negative delay leaves the set's default start delay.
            if (delay > 0) {
                (state as AnimatorSet).startDelay = delay.toLong()
            }
            (state as AnimatorSet).playTogether(xAnimation, yAnimation)
            // A non-positive duration falls back to 310 ms. For example, duration 0 animates for
            // 310 ms.
            if (duration > 0) {
                (state as AnimatorSet).duration = duration.toLong()
            } else {
                (state as AnimatorSet).duration = 310L
            }
            if (listener != null) {
                (state as AnimatorSet).addListener(CallbackAnimatorListener(listener, 1))
            }
            (state as AnimatorSet).start()
        }
    }

    /**
     * Applies the same wrapping as createDecoder, but for the master and media playlist variant.
     */
    override fun decodeWrapped(inputBuffer: MasterPlaylist?, reset: MediaPlaylist?): ResponseParser {
        val wrappedParser = (holder as ParserFactory).decodeWrapped(inputBuffer, reset)
        return n4_2(wrappedParser, state as List<Nothing>?)
    }

    override fun getVersion(): Int {
        return 1
    }

    /**
     * Clears both slots. Methods that cast to non-null types fail until the slots are refilled.
     * The caches in state are rebuilt on the next call, provided holder is refilled.
     */
    fun reset() {
        holder = null as Any?
        state = null as Any?
    }

    /**
     * On the first call (state null), it reads the metadata of the TransportBackendDiscovery
     * service through the Context in holder and caches a map from backend name to class name in
     * state. It then loads and instantiates the class mapped to backendName through its no-arg
     * constructor. It returns null for unknown names and for classes that fail to load or
     * construct.
     */
    fun createBackend(backendName: String): CctBackendFactory? {
        if ((state as Map<String, String>?) == null) {
            val context = holder as Context?
            var bundle: BaseBundle? = null
            try {
                // holder must be a non-null Context, because only NameNotFoundException is caught
                // here.
                val packageManager = context!!.packageManager
                var serviceInfo: ServiceInfo? = null
                if (packageManager == null) {
                    Log.d(
                        "BackendRegistry",
                        "Context has no PackageManager."
                    )
                    bundle = null
                } else {
                    val componentName = ComponentName(
                        context,
                        TransportBackendDiscovery::class.java
                    )
                    // Without GET_META_DATA, metaData would be null.
                    serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA)
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.d(
                            "BackendRegistry",
                            "TransportBackendDiscovery has no service info."
                        )
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.d(
                    "BackendRegistry",
                    "Application info not found."
                )
                bundle = null
            }
            // Missing metadata caches an empty map, so later calls skip the lookup and return null
            // for every name.
            val map: Map<String, String> = if (bundle == null) {
                Log.d(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                Collections.emptyMap<String, String>()
            } else {
                val mutableMap = HashMap<String, String>()
                // Only String values under keys starting with "backend:" count. For example, key
                // "backend:a.B" with value "cct, alt" maps both cct and alt to a.B, because
                // substring(8) removes the 8-character prefix.
                for (key in bundle.keySet()) {
                    val obj = bundle.get(key)
                    if (obj is String && key.startsWith("backend:")) {
                        val array = obj.split(",").toTypedArray()
                        for (entry in array) {
                            val trim = entry.trim { it <= ' ' }
                            if (!trim.isEmpty()) {
                                // A name listed under several keys keeps whichever key comes last,
                                // and bundle key order is unspecified.
                                mutableMap.put(trim, key.substring(8))
                            }
                        }
                    }
                }
                mutableMap
            }
            state = map
        }
        val backendClassName = (state as Map<String, String>).get(backendName)
        if (backendClassName != null) {
            var backendFactory: CctBackendFactory?
            try {
                // asSubclass throws ClassCastException for a class that does not extend
                // CctBackendFactory, and none of the catch clauses below handles that exception.
                val forName =
                    Class.forName(backendClassName).asSubclass(CctBackendFactory::class.java)
                val constructor = forName.getDeclaredConstructor()
                // Each call builds a new factory instance. Only the name map is cached.
                backendFactory = constructor.newInstance() as CctBackendFactory?
            } catch (e: ClassNotFoundException) {
                Log.w(
                    "BackendRegistry",
                    java.lang.StringBuilder("Class ").append(backendClassName)
                        .append(" is not found.")
                        .toString(),
                    e as Exception?
                )
                backendFactory = null
            } catch (e: IllegalAccessException) {
                Log.w(
                    "BackendRegistry",
                    java.lang.StringBuilder("Could not instantiate ").append(backendClassName)
                        .append(".")
                        .toString(),
                    e as Exception?
                )
                backendFactory = null
            } catch (e: InstantiationException) {
                Log.w(
                    "BackendRegistry",
                    java.lang.StringBuilder("Could not instantiate ").append(backendClassName)
                        .append(".")
                        .toString(),
                    e as Exception?
                )
                backendFactory = null
            } catch (e: NoSuchMethodException) {
                Log.w(
                    "BackendRegistry",
                    java.lang.StringBuilder("Could not instantiate ").append(backendClassName)
                        .toString(),
                    e as Exception?
                )
                backendFactory = null
            } catch (e: InvocationTargetException) {
                Log.w(
                    "BackendRegistry",
                    java.lang.StringBuilder("Could not instantiate ").append(backendClassName)
                        .toString(),
                    e as Exception?
                )
                backendFactory = null
            }
            return backendFactory
        } else {
            return null
        }
    }

    /**
     * Builds the scheduler from holder as a TrafficStatTagger and state as a ThreadFactory. Either
     * may be null as far as these casts are concerned.
     */
    fun createScheduler(): ConnectivityState {
        return ConnectivityState(holder as TrafficStatTagger?, state as ThreadFactory?)
    }

    /**
     * Synchronized so concurrent first calls build only one snapshot. The first call copies
     * holder's HashMap, which must be non-null, into an unmodifiable map cached in state. Later
     * changes to holder's map do not show in the snapshot.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<Any?, Any?>? {
        if ((state as Map<Any?, Any?>?) == null) {
            state =
                Collections.unmodifiableMap<Any?, Any?>(HashMap<Any?, Any?>(holder as HashMap<*, *>?))
        }
        return state as Map<Any?, Any?>?
    }

    /**
     * Returns null when state holds no KeyguardManager. Otherwise it returns whether the keyguard
     * is currently locked.
     */
    fun isScreenLocked(): Boolean? {
        val keyguardManager = (state as KeyguardManager?)
        if (keyguardManager == null) {
            return null
        }
        StringBuilder("isScreenLocked: ").append(keyguardManager.isKeyguardLocked)
        return keyguardManager.isKeyguardLocked
    }

    /**
     * A blank string fails immediately. Otherwise it reads the "content" object and its nested
     * "config" object. The scheduler config is mapped through holder's MeasurementConfigMapper,
     * and the task config through state's SharedComponent using default values. Any exception
     * inside, such as JSON errors, missing keys or failed casts, becomes a ConfigFailure instead
     * of propagating.
     */
    fun parseConfig(content: String): io.sentry.config.a_2<Exception, CarrierConfigReader> {
        return if (content.isBlank()) {
            val illegalArgumentException =
                IllegalArgumentException("Cannot construct config from blank string")
            ConfigFailure(illegalArgumentException)
        } else {
            try {
                // getJSONObject throws JSONException when the key is missing or is not an object,
                // which produces a ConfigFailure.
                val contentJson: JSONObject = JSONObject(content).getJSONObject("content")
                val configJson: JSONObject = contentJson.getJSONObject("config")
                val defaultSchedulerConfig = MeasurementConfigDefaults.defaultSchedulerConfig()
                val taskSettings = CrossTaskDelays()
                val defaultTasks = DefaultTaskItems.tasks
                // The same flag goes both into the default TasksConfig and into the scheduler
                // mapping.
                val styleVariants = true
                val defaultTaskConfig = TasksConfig(taskSettings, defaultTasks, styleVariants)
                val taskSched = (holder as MeasurementConfigMapper).parse(configJson, defaultSchedulerConfig, styleVariants)
                val jobData = ScheduleDefaults.defaultJobData
                // Data usage limits start at zero with the default job data, as fallback input for
                // task mapping.
                val jobSchedule = DataUsageLimits(0L, 0L, jobData)
                val taskConfig =
                    (state as SharedComponent).mapTasksConfig(configJson, defaultTaskConfig, taskSched, jobSchedule)
                // lastModifiedAt, metaId, config_id and config_hash are required, since their
                // getters throw when absent. cohort_id uses optString, which does not throw when
                // the key is missing.
                val string: String = contentJson.getString("lastModifiedAt")
                val metaId: Int = contentJson.getInt("metaId")
                val configId: Int = contentJson.getInt("config_id")
                val configHash: String = contentJson.getString("config_hash")
                val optString: String = contentJson.optString("cohort_id")
                val carrierConfigReader =
                    CarrierConfigReader(string, metaId, configId, configHash, optString, taskSched, taskConfig)
                ConfigSuccess(carrierConfigReader)
            } catch (e: Exception) {
                ConfigFailure(e)
            }
        }
    }

    /**
     * holder must be an SdkBase and state the package string or null. When the SDK is disabled
     * nothing happens. Otherwise it may delete the contribution preferences, then runs the
     * one-time legacy migration unless state equals the literal package name, then starts the SDK
     * when permission and an API key allow.
     */
    override fun run() {
        val sdk = holder as SdkBase
        if (sdk.sdkSettings().enabled) {
            val context: Context = sdk.context()
            // Failures while deleting preferences are swallowed, so the migration and start-up
            // steps still run.
            try {
                if (sdk.sdkSettings().shouldDeleteContribution()) {
                    context.deleteSharedPreferences("sdkinsdkcontribution")
                }
            } catch (e: Exception) {
            }
            // The comparison is exact and case-sensitive. A null state never equals the literal,
            // so the migration branch runs.
            if (!"com.opensignal.sdk".equals(state as String?, ignoreCase = false)) {
                // The migrator is built lazily from the sdk's stores and cached on the sdk, so
                // later runs reuse it.
                if (sdk._databaseMigrator == null) {
                    val legacyHelper = (sdk.databaseOwner().serviceLocator as SdkBase).databaseHelper()
                    val legacyDatabase = LegacyDatabaseAccess(legacyHelper)
                    val serializer = sdk.serializer()
                    val legacyStore = io.sentry.internal.debugmeta.KeyValueRepository(legacyDatabase, serializer)
                    val tableMapper = sdk.tableMapper()
                    val resultSerializer = sdk.resultSerializer()
                    val videoResourceGetterFactory =
                        VideoResourceGetterFactory(legacyDatabase, tableMapper, resultSerializer)
                    val resultStore = sdk.resultStore()
                    val keyValueStore = sdk.keyValueStore()
                    val databaseHelper = sdk.databaseHelper()
                    val remoteConfigManager = sdk.remoteConfigManager()
                    sdk._databaseMigrator = ManagerProvider(
                        videoResourceGetterFactory,
                        resultStore,
                        legacyStore,
                        keyValueStore,
                        databaseHelper,
                        remoteConfigManager
                    )
                }
                val migrator = sdk._databaseMigrator!!
                val migrationContext = sdk.context()
                val store = migrator.keyValueStore as io.sentry.internal.debugmeta.KeyValueRepository
                val sQLiteOpenHelper = migrator.databaseHelper as android.database.sqlite.SQLiteOpenHelper
                val databasePath = migrationContext.getDatabasePath(sQLiteOpenHelper.databaseName)
                val exists = databasePath.exists()
                databasePath.toString()
                // Migration requires an existing database file, a name other than the excluded
                // one, and an unset done flag. The flag is what keeps this step to a single run.
                if (exists && sQLiteOpenHelper.databaseName != "opensignal-database" &&
                    !store.getBoolean("is_legacy_migration_done")
                ) {
                    // SQLite errors during migration are swallowed, and the done flag is still
                    // written below, so a failed migration is not retried.
                    try {
                        migrator.migrateData()
                        migrator.migrateSettings()
                    } catch (e: SQLiteException) {
                        e.localizedMessage
                    }
                    // The flag is written while holding the lock of the store's DAO.
                    synchronized(store.dao as ResultDao) {
                        store.putString("is_legacy_migration_done", true.toString())
                    }
                    val sqlDb = sdk.databaseHelper()
                    try {
                        // Closes and deletes the database just migrated, the one whose existence
                        // was checked above. Errors here are ignored.
                        sqlDb.close()
                        migrationContext.deleteDatabase(sqlDb.databaseName)
                    } catch (e: Exception) {
                    }
                    val remoteConfigManager = sdk.remoteConfigManager()
                    val timeProvider = remoteConfigManager.timeProvider
                    val loadedState = remoteConfigManager.loadState()
                    // A valid loaded state is applied when the stored state is invalid, or when
                    // its next time under the current interval comes before the stored one. The
                    // earlier schedule wins.
                    if (loadedState.isValid()) {
                        if (!remoteConfigManager.storedState.isValid()) {
                            remoteConfigManager.applyState(loadedState)
                        } else if (loadedState.nextTime(
                                timeProvider,
                                (remoteConfigManager.currentConfig.value as CarrierConfigReader).schedulerConfig.interval
                            ) < remoteConfigManager.storedState.nextTime(
                                timeProvider,
                                (remoteConfigManager.currentConfig.value as CarrierConfigReader).schedulerConfig.interval
                            )
                        ) {
                            remoteConfigManager.applyState(loadedState)
                        }
                    }
                    // After migration, jobs are rescheduled and the config updater's tasks are
                    // scheduled again.
                    sdk.jobScheduler().rescheduleJobs()
                    val configUpdater = sdk.configUpdater()
                    val configSource = configUpdater.androidId as ConfigSource
                    // If the config source is uninitialized, its key-value store gets "back" set
                    // to -1 before tasks are scheduled.
                    if (!configSource.isInitialized()) {
                        (configSource.serviceLocator as SdkBase).keyValueStore().putLong("back", -1L)
                    }
                    configUpdater.scheduleTasks()
                }
            }
            val keyProvider = sdk.keyProvider()
            val allowed = sdk.permissionChecker().isAllowed()
            val apiKey = keyProvider.apiKey()
            // Start-up needs permission and a non-empty API key. prepare runs before initialize on
            // the same context.
            if (allowed && apiKey != null) {
                if (apiKey.length > 0) {
                    val startContext = sdk.context()
                    Startup.prepare(startContext)
                    SdkInitializer.initialize(startContext, apiKey)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun buildSettingsUrl(sdk: SystemServiceHolder): URL {
            val appDetails = sdk.holder as AppDetails
            val uriBuilder =
                Uri.Builder().scheme("https").authority("firebase-settings.crashlytics.com").appendPath("spi").appendPath("v2")
                    .appendPath("platforms").appendPath("android").appendPath("gmp").appendPath(appDetails.appId)
                    .appendPath("settings")
            return URL(
                uriBuilder.appendQueryParameter("build_version", appDetails.androidDetails.buildVersion)
                    .appendQueryParameter("display_version", appDetails.androidDetails.displayVersion).build().toString()
            )
        }
    }

}
