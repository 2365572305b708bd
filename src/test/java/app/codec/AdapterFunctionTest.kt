/*
 * Drives AdapterFunction, whose integer kind selects one behavior, through each role the tests
 * reach: JSON decoding of report records, byte encoding and payload extraction through apply,
 * media reader creation, player listener callbacks and component creation from a container. Each
 * check builds a fresh AdapterFunction for its kind, so no state carries between calls. Kinds 0
 * and 6 are used with more than one method, and each method gives its own result for the same
 * kind.
 */
package app.codec

import android.app.Application
import android.content.Context
import android.util.JsonReader
import androidx.emoji2.text.x_2
import androidx.media3.common.FlagSet
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.extractor.DefaultExtractorInput
import app.analytics.PlaybackListener
import app.config.BlobData
import app.config.ComponentData
import app.config.DataStoreEntryList
import app.config.FirebaseEventData
import app.config.FrameData
import app.config.RolloutVariantData
import app.datastore.DataStoreEntry
import app.formats.ts.TsReader
import app.formats.wav.WavReader
import app.model.ValueRecord
import app.signal.EcqResultsRepository
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdapterFunctionTest {
    /**
     * Feeds the JSON text through an Android JsonReader into the decoder for the given kind.
     */
    private fun decode(kind: Int, json: String) = AdapterFunction(kind).decode(JsonReader(StringReader(json)))

    /**
     * Returns the message of the exception a decode throws. If the decode succeeds instead, the !!
     * makes the test fail with a NullPointerException.
     */
    private fun missing(kind: Int, json: String) = runCatching { decode(kind, json) }.exceptionOrNull()!!.message

    @Test
    fun decodesReportJsonAndNamesMissingProperties() {
        // The unknown key x is skipped without error. contents is Base64-decoded, so the test
        // expects the bytes of "hi".
        val file = decode(0, """{"filename":"a.txt","contents":"aGk=","x":1}""") as FirebaseEventData
        assertEquals("a.txt" to "hi", file.fileName to String(file.contents!!))
        // Missing required fields are gathered into one message, with the names separated by
        // spaces.
        assertEquals("Missing required properties: contents", missing(0, """{"filename":"a.txt"}"""))
        val rollout = decode(1, """{"rolloutVariant":{"rolloutId":"r","variantId":"v"},"parameterKey":"k",
            "parameterValue":"p","templateVersion":3}""") as x_2
        assertEquals(listOf(RolloutVariantData("r", "v"), "k", "p", 3L), listOf(rollout.c, rollout.s, rollout.t, rollout.u))
        // The nested rollout object is decoded first, so its missing variantId is the one reported
        // even though the outer fields are also absent.
        assertEquals("Missing required properties: variantId", missing(1, """{"rolloutVariant":{"rolloutId":"r"}}"""))
        assertEquals("Missing required properties: templateVersion",
            missing(1, """{"rolloutVariant":{"rolloutId":"r","variantId":"v"},"parameterKey":"k","parameterValue":"p"}"""))
        // The absent third frame field decodes to null and the absent fifth to 0, so neither is
        // required.
        assertEquals(ComponentData("main", 4, listOf(FrameData(1, "f", null, 2, 0))),
            decode(2, """{"name":"main","importance":4,"frames":[{"pc":1,"symbol":"f","offset":2}]}"""))
        // Both importance and frames are required, and the message lists them in that order.
        assertEquals("Missing required properties: importance frames", missing(2, """{"name":"main"}"""))
        // uuid is Base64-decoded as well. When uuid is left out on the next line it is not
        // reported; only size is.
        assertEquals(BlobData(0, 10, "lib.so", "uu"), decode(3, """{"baseAddress":0,"size":10,"name":"lib.so","uuid":"dXU="}"""))
        assertEquals("Missing required properties: size", missing(3, """{"baseAddress":0,"name":"lib.so"}"""))
        // Kind 4 decodes a single frame on its own. There symbol is required, and pc alone fails.
        assertEquals("Missing required properties: symbol", missing(4, """{"pc":1}"""))
    }

    @Test
    fun appliesEncodersPayloadsAndTheAnalyticsCollector() {
        val entry = DataStoreEntry("k", "v")
        // Kind 5 encodes one entry as a JSON object in bytes. Kind 14 encodes a list as a JSON
        // array of the same objects.
        assertEquals("""{"key":"k","value":"v"}""", String(AdapterFunction(5).apply(entry) as ByteArray))
        assertEquals("""[{"key":"k","value":"v"}]""", String(AdapterFunction(14).apply(DataStoreEntryList(listOf(entry))) as ByteArray))
        val payload = byteArrayOf(1, 2)
        // Kind 13 hands back the record's payload array itself, not a copy.
        assertSame(payload, AdapterFunction(13).apply(ValueRecord(payload)))
        // Kind 6 builds an analytics collector on the clock it is given.
        assertSame(Clock.DEFAULT, (AdapterFunction(6).apply(Clock.DEFAULT) as DefaultAnalyticsCollector).clock)
        val flags = FlagSet.Builder().add(3).build()
        var heard: FlagSet? = null
        // The same kind forwards a finished iteration's flags, unchanged, to the listener's
        // onEvents.
        AdapterFunction(6).onIterationFinished(object : PlaybackListener {
            override fun onEvents(flags: FlagSet?) { heard = flags }
        }, flags)
        assertSame(flags, heard)
    }

    @Test
    fun createsNewReadersPerKind() {
        // Kinds 17 to 24 each return exactly one reader, with a different reader class per kind in
        // this order.
        val names = (17..24).map { AdapterFunction(it).createReaders().single().javaClass.simpleName }
        assertEquals(listOf("PlainContainerReader", "SimpleContainerReader", "Ac3Reader", "Ac4Reader", "AdtsReader",
            "PsReader", "TsReader", "WavReader"), names)
        // Five 188-byte blocks, each starting with 0x47. sniff of the reader for kind 23 is
        // expected to accept this input.
        val packets = ByteArray(5 * 188).also { bytes -> for (i in bytes.indices step 188) bytes[i] = 0x47 }
        // The read callback copies up to length bytes from the start of the array into the
        // caller's buffer. The input's length is the whole array.
        val input = DefaultExtractorInput({ buffer, offset, length ->
            length.coerceAtMost(packets.size).also { System.arraycopy(packets, 0, buffer, offset, it) }
        }, 0, packets.size.toLong())
        assertTrue((AdapterFunction(23).createReaders().single() as TsReader).sniff(input))
        // Kind 0's first reader is a WavReader, and each createReaders call builds new instances.
        assertNotSame(AdapterFunction(0).createReaders()[0], AdapterFunction(0).createReaders()[0] as WavReader)
    }

    @Test
    fun tellsPlayerListenersAndCreatesComponents() {
        val events = ArrayList<Any>()
        // Records each callback in events, so the order of calls can be checked.
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { events.add(error) }
            override fun onRenderedFirstFrame() { events.add("first frame") }
        }
        // Kind 27 reports a release-timeout error and kind 28 reports the first rendered frame.
        // events fills in call order, so index 0 is the error.
        AdapterFunction(27).invoke(listener)
        AdapterFunction(28).invoke(listener)
        val error = events[0] as PlaybackException
        assertEquals(PlaybackException.ERROR_CODE_TIMEOUT to "Player release timed out.", error.errorCode to error.cause!!.message)
        assertEquals("first frame", events[1])
        val context = RuntimeEnvironment.getApplication()
        // A container that hands out the application context when asked for Context.
        val container = EcqResultsRepository(mapOf(Context::class.java to context))
        // Kinds 7 to 12 each build a component, and all six names differ.
        val built = (7..12).map { (AdapterFunction(it).create(container) as FirebaseSessionsRegistrar.Component).name }
        assertEquals(6, built.toSet().size)
        // Kind 0 builds a transport factory bound to the context taken from the container.
        assertSame(context, (AdapterFunction(0).create(container) as TransportRegistrar.TransportFactory).context)
    }
}
