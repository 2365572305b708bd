/*
 * Checks the roles of SystemServiceHolder, each chosen by its constructor or by what its holder
 * and state fields hold. These roles are: a WebVTT decoder reporting cue spans through a callback,
 * a wrapper around a parser factory, a view animator, a registry of transport backends read from
 * service metadata, a scheduler factory, a map snapshot, a screen-lock reader and a settings URL
 * builder. Each test sets only the fields its role reads, and reset clears both holder and state.
 */
package app.telemetry

import androidx.media3.extractor.text.SubtitleParser
import android.animation.AnimatorSet
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.graphics.Typeface
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import app.datastore.AndroidDetails
import app.datastore.AppDetails
import app.dispatch.TrafficStatTagger
import app.loading.ResponseParser
import app.playlist.MasterPlaylist
import app.playlist.MediaPlaylist
import app.playlist.ParserFactory
import app.ui.AnimationCallback
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.measurement.n4_2
import java.time.Duration
import java.util.concurrent.ThreadFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemServiceHolderTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The fixture covers a header with trailing text and a metadata line, and a NOTE block whose
     * timing line must not become a cue. It also has a STYLE block with a class rule, an id rule
     * and one unclosed rule, plus two overlapping cues, the first with the id intro.
     */
    private val vtt = "WEBVTT - a header\nKind: captions\n\n" +
        "NOTE hidden\n00:00.000 --> 00:09.000\nnot a cue\n\n" +
        "STYLE\n::cue(.yellow) { color: yellow }\n::cue(#intro) { font-weight: bold; }\n::cue { font-style: italic\n\n" +
        "intro\n00:00.000 --> 00:02.000\nHello\n\n" +
        "00:01.000 --> 00:03.000\n<c.yellow>Hi</c> there\n"

    /** Decodes [text] as the slice of a larger buffer, and lists each span as "start+duration: cue texts". */
    private fun decode(text: String, options: SubtitleParser.OutputOptions): List<String> {
        val spans = ArrayList<String>()
        // The two leading bytes and the cue after the text lie outside the slice read from offset
        // 2, so a span at 5 s would show the bounds were ignored. text.length equals the byte
        // count because the fixture is ASCII.
        val buffer = ("xx" + text + "\n00:05.000 --> 00:06.000\nbeyond the slice\n").toByteArray()
        SystemServiceHolder(0).decodeWebvtt(buffer, 2, text.length, options) { cues, start, duration ->
            spans += "$start+$duration: " + cues.joinToString { it.text.toString() }
        }
        return spans
    }

    @Test
    fun decodeWebvttSkipsNotesAppliesStylesAndEmitsCueSpans() {
        // Times are in microseconds and overlaps are split. Cues at 0–2 s and 1–3 s give spans of
        // 0–1 s with the first, 1–2 s with both and 2–3 s with the second.
        assertEquals(
            listOf("0+1000000: Hello", "1000000+1000000: Hello, Hi there", "2000000+1000000: Hi there"),
            decode(vtt, SubtitleParser.OutputOptions.allCues())
        )
        var hello: Spanned? = null
        var hi: Spanned? = null
        SystemServiceHolder(0).decodeWebvtt(vtt.toByteArray(), 0, vtt.length, SubtitleParser.OutputOptions.allCues()) { cues, start, _ ->
            if (start == 1000000L) { hello = cues[0].text as Spanned; hi = cues[1].text as Spanned }
        }
        // The id rule makes the cue "intro" bold; the class rule colours the <c.yellow> span.
        val bold = hello!!.getSpans(0, 5, StyleSpan::class.java).map { it.style }
        assertEquals(listOf(Typeface.BOLD), bold)
        val colour = hi!!.getSpans(0, hi!!.length, ForegroundColorSpan::class.java).single()
        // The colour is opaque yellow, from the class rule, and covers only the two characters of
        // Hi.
        assertEquals(0xFFFFFF00.toInt(), colour.foregroundColor)
        assertEquals(0 to 2, hi!!.getSpanStart(colour) to hi!!.getSpanEnd(colour))
        // The unclosed last rule (italic for every cue) is dropped.
        assertTrue(hi!!.getSpans(0, hi!!.length, StyleSpan::class.java).isEmpty())
    }

    @Test
    fun decodeWebvttHonoursTheStartTimeOfItsOptions() {
        // Spans from 1.5 s onward come first, and the span straddling 1.5 s is cut into 1.5–2 s
        // and 1–1.5 s. The earlier spans then follow in time order.
        assertEquals(
            listOf("1500000+500000: Hello, Hi there", "2000000+1000000: Hi there", "0+1000000: Hello", "1000000+500000: Hello, Hi there"),
            decode(vtt, SubtitleParser.OutputOptions.cuesAfterThenRemainingCuesBefore(1500000))
        )
        assertEquals(listOf("2000000+1000000: Hi there"), decode(vtt, SubtitleParser.OutputOptions.onlyCuesAfter(2000000)))
    }

    @Test
    fun decodeWebvttRejectsABadHeaderAndALateStyleBlock() {
        // A first line that is not WEBVTT is refused.
        assertThrows(IllegalArgumentException::class.java) { decode("WEBVTX\n\n", SubtitleParser.OutputOptions.allCues()) }
        val late = "WEBVTT\n\n00:00.000 --> 00:01.000\na\n\nSTYLE\n::cue { color: red }\n"
        val error = assertThrows(IllegalArgumentException::class.java) { decode(late, SubtitleParser.OutputOptions.allCues()) }
        assertEquals("A style block was found after the first cue.", error.message)
    }

    @Test
    fun decodersWrapTheFactorysParserWithTheStreamKeys() {
        val first = object : ResponseParser {}
        val asked = ArrayList<Any?>()
        val factory = object : ParserFactory {
            override fun createDecoder() = first
            override fun decodeWrapped(inputBuffer: MasterPlaylist?, reset: MediaPlaylist?): ResponseParser {
                asked.addAll(listOf(inputBuffer, reset))
                return first
            }
        }
        val keys = listOf("0.1")
        val holder = SystemServiceHolder().apply { this.holder = factory; state = keys }
        val created = holder.createDecoder() as n4_2
        // assertSame checks identity, so the factory's parser and the keys list are passed through
        // without copies.
        assertSame(first, created.c)
        assertSame(keys, created.s)
        val master = MasterPlaylist()
        val media = MediaPlaylist()
        val wrapped = holder.decodeWrapped(master, media) as n4_2
        assertSame(first, wrapped.c)
        assertSame(keys, wrapped.s)
        // decodeWrapped forwards both playlists to the factory, in order.
        assertEquals(listOf(master, media), asked)
        assertEquals(1, holder.getVersion())
        holder.reset()
        assertNull(holder.holder)
        assertNull(holder.state)
    }

    @Test
    fun animationsFallBackTo310MsAndTheType14InterpolatorAndCallBackAtTheEnd() {
        val view = View(context)
        val animator = SystemServiceHolder(context, 14)
        animator.animateView(view, 10f, 20f, 0, 0)
        // Zero delay and zero duration fall back to 310 ms with the accelerate-decelerate
        // interpolator for type 14, starting at once. After 400 ms of idling the view sits at the
        // target position.
        val fallback = animator.state as AnimatorSet
        assertEquals(310L, fallback.duration)
        assertEquals(0L, fallback.startDelay)
        assertTrue(fallback.interpolator is AccelerateDecelerateInterpolator)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(10f to 20f, view.x to view.y)

        var ended = 0
        val linear = LinearInterpolator()
        animator.animateViewWithListener(view, 1f, 2f, 50, 100, object : AnimationCallback {
            override fun dismissChooser() { ended++ }
        }, linear)
        val set = animator.state as AnimatorSet
        // Given values are used as they stand: a 100 ms duration after a 50 ms delay, and the
        // supplied interpolator.
        assertEquals(100L to 50L, set.duration to set.startDelay)
        assertSame(linear, set.interpolator)
        assertEquals(0, ended)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The callback runs once, after the 150 ms the set needs.
        assertEquals(1, ended)
        assertEquals(1f, view.x)
    }

    /**
     * Adds or replaces the app's discovery service entry with one whose metadata holds the given
     * key and value pairs.
     */
    private fun registerBackends(vararg entries: Pair<String, String>) {
        shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = context.packageName
            name = TransportBackendDiscovery::class.java.name
            metaData = Bundle().apply { entries.forEach { putString(it.first, it.second) } }
        })
    }

    @Test
    fun createBackendLoadsTheClassNamedInTheServiceMetadataOnce() {
        // The app's manifest names the CCT backend.
        assertTrue(SystemServiceHolder(context, 0).createBackend("cct") is CctBackendFactory)
        // Keys need the backend: prefix and must name a class. The value lists backend names split
        // on commas with spaces trimmed, so gcp resolves. An unknown class and a key without the
        // prefix both give null.
        registerBackends("backend:" + CctBackendFactory::class.java.name to " cct, gcp ", "backend:no.Such" to "lost", "other" to "plain")
        val registry = SystemServiceHolder(context, 0)
        assertTrue(registry.createBackend("gcp") is CctBackendFactory)
        assertNull(registry.createBackend("lost"))
        assertNull(registry.createBackend("plain"))
        registerBackends()
        // The registry keeps what it read first, so emptying the metadata affects only a new
        // instance, which then finds no cct.
        assertTrue(registry.createBackend("cct") is CctBackendFactory)
        assertNull(SystemServiceHolder(context, 0).createBackend("cct"))
    }

    @Test
    fun schedulerMapAndScreenLockReadWhatTheHolderKeeps() {
        val tagger = TrafficStatTagger()
        val threads = ThreadFactory { Thread(it) }
        val scheduler = SystemServiceHolder().apply { holder = tagger; state = threads }.createScheduler()
        assertSame(tagger, scheduler.trafficStatTagger)
        assertSame(threads, scheduler.threadFactory)

        val values = SystemServiceHolder(3)
        @Suppress("UNCHECKED_CAST") val source = values.holder as HashMap<Any?, Any?>
        source["a"] = 1
        // The map is copied on the first call: b, added later, is missing, a second call returns
        // the same object and writes throw.
        val map = values.getUnmodifiableMap()!!
        source["b"] = 2
        assertEquals(mapOf("a" to 1), map)
        assertSame(map, values.getUnmodifiableMap())
        assertThrows(UnsupportedOperationException::class.java) { (map as MutableMap<Any?, Any?>)["c"] = 3 }

        val keyguard = context.getSystemService(KeyguardManager::class.java)
        val lock = SystemServiceHolder().apply { state = keyguard }
        shadowOf(keyguard).setKeyguardLocked(true)
        assertEquals(true, lock.isScreenLocked())
        shadowOf(keyguard).setKeyguardLocked(false)
        assertEquals(false, lock.isScreenLocked())
        // With no keyguard manager in state, the answer is null rather than false.
        assertNull(SystemServiceHolder().isScreenLocked())
    }

    @Test
    fun buildSettingsUrlNamesTheAppAndItsVersions() {
        val sdk = SystemServiceHolder().apply { holder = AppDetails("app-1", AndroidDetails("42", "1.2 beta")) }
        // The app id goes into the path and both versions into the query, with the space in 1.2
        // beta encoded as %20.
        assertEquals(
            "https://firebase-settings.crashlytics.com/spi/v2/platforms/android/gmp/app-1/settings?build_version=42&display_version=1.2%20beta",
            SystemServiceHolder.buildSettingsUrl(sdk).toString()
        )
    }
}
