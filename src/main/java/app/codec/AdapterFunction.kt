/*
 * Acts as several unrelated callbacks at once, chosen by the integer kind fixed at construction:
 * it encodes records to UTF-8 bytes, decodes several JSON record shapes, supplies container
 * readers, notifies player listeners and creates components. Each interface method switches on
 * kind and casts its argument to the type that branch expects, so a kind passed to the wrong
 * method or with the wrong argument type fails with a ClassCastException. Kinds that a method does
 * not list fall to that method's else branch. The JSON decoder reuses itself: kind 2 builds a kind
 * 4 instance to decode each array element.
 */
package app.codec

import androidx.media3.common.util.Clock
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import android.util.Base64
import android.util.JsonReader
import androidx.datastore.preferences.protobuf.PlayerTimeoutException
import androidx.emoji2.text.x_2
import androidx.media3.common.Player
import androidx.media3.common.FlagSet
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import app.analytics.PlaybackListener
import app.collect.ValueHolder
import app.common.Marker
import app.common.PlayerCallback
import app.components.ComponentFactory
import app.config.BlobData
import app.config.ComponentData
import app.config.DataStoreEntryList
import app.config.FirebaseEventData
import app.config.RolloutVariantData
import app.datastore.DataStoreEntry
import app.datastore.SessionEvents
import app.events.AnalyticsSink
import app.formats.ContainerReader
import app.formats.ContainerReaderFactory
import app.formats.plain.PlainContainerReader
import app.formats.simple.SimpleContainerReader
import app.formats.ts.Ac3Reader
import app.formats.ts.Ac4Reader
import app.formats.ts.AdtsReader
import app.formats.ts.PsReader
import app.formats.ts.TsReader
import app.formats.wav.WavReader
import app.model.ValueRecord
import app.parsers.ParserDefaults
import app.player.ExoPlaybackException
import app.signal.EcqResultsRepository
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import kotlin.text.Charsets
import java.io.IOException
import java.nio.charset.Charset

class AdapterFunction(val kind: Int) : AnalyticsSink, ComponentFactory, ContainerReaderFactory, JsonDecoder<Any?>, PlayerCallback, Marker {
    /**
     * Selects kind 5, the branch of apply that encodes a DataStoreEntry through the session event
     * encoder.
     */
    constructor(cache: io.sentry.cache.f) : this(5)

    /**
     * Converts o according to kind. Kinds 5 and 14 serialize to a string through an encoder and
     * return its UTF-8 bytes. Kind 13 returns the record's payload as it is. Any other kind treats
     * o as a Clock and builds a new analytics collector from it.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            5 -> {
                val event = o as DataStoreEntry
                val s = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                return s.toByteArray(Charsets.UTF_8)
            }
            13 -> {
                val record = o as ValueRecord
                return record.payload
            }
            14 -> {
                val entry = o as DataStoreEntryList
                return JsonArrays.REPORT_ENCODER.encode(entry).toByteArray(Charset.forName("UTF-8"))
            }
            else -> {
                val clock = o as Clock
                return DefaultAnalyticsCollector(clock)
            }
        }
    }

    /**
     * Ignores kind: it casts o to PlaybackListener and passes it, with the flags unchanged, to a
     * static collector method.
     */
    override fun onIterationFinished(o: Any?, flags: FlagSet?) {
        DefaultAnalyticsCollector.p0(o as PlaybackListener, flags)
    }

    /**
     * Reads one JSON object for kinds 0 to 3, or a single frame for any other kind. Each object
     * branch accepts keys in any order and skips unknown keys with skipValue. After endObject it
     * gathers every absent required key into one IllegalStateException. For example, an object
     * with only a filename fails with "Missing required properties: contents".
     */
    @Throws(IOException::class)
    override fun decode(reader: JsonReader): Any? {
        when (kind) {
            0 -> {
                var fileName: String? = null
                var bytes: ByteArray? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    var key = reader.nextName()
                    when (key) {
                        "filename" -> {
                            fileName = reader.nextString() ?: throw NullPointerException("Null filename")
                        }
                        "contents" -> {
                            val data = reader.nextString()
                            // The decoded bytes are stored, not the Base64 text.
                            bytes = Base64.decode(data, 2) ?: throw NullPointerException("Null contents")
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // Each missing name carries a leading space, so an empty string means every
                // required key was seen.
                val missing =
                    (if (fileName == null) " filename" else "") +
                    (if (bytes == null) " contents" else "")
                if (missing.isEmpty()) return FirebaseEventData(fileName, bytes)
                else throw IllegalStateException("Missing required properties:$missing")
            }
            1 -> {
                // Fields c, t, u and s of the builder are set as keys arrive, and builder.H()
                // produces the result once the object is closed. Within this loop, only the nested
                // rolloutVariant object gets its own required-key check.
                val builder = x_2()
                reader.beginObject()
                while (reader.hasNext()) {
                    var key = reader.nextName() ?: null
                    when (key) {
                        "rolloutVariant" -> {
                            // rolloutVariant is a nested object that is parsed in place. If
                            // rolloutId or variantId is missing, the whole decode aborts before
                            // the outer object is finished.
                            var rolloutId: String? = null
                            var variantId: String? = null
                            reader.beginObject()
                            while (reader.hasNext()) {
                                var key2 = reader.nextName() ?: null
                                when (key2) {
                                    "rolloutId" -> {
                                        rolloutId = reader.nextString() ?: throw NullPointerException("Null rolloutId")
                                    }
                                    "variantId" -> {
                                        variantId = reader.nextString() ?: throw NullPointerException("Null variantId")
                                    }
                                    else -> reader.skipValue()
                                }
                            }
                            reader.endObject()
                            // Uses the same leading-space scheme, so missing both keys gives "
                            // rolloutId variantId".
                            var missing = if (rolloutId == null) " rolloutId" else ""
                            if (variantId == null) missing += " variantId"
                            if (missing.isEmpty()) builder.c = RolloutVariantData(rolloutId, variantId)
                            else throw IllegalStateException("Missing required properties:$missing")
                        }
                        "parameterValue" -> {
                            builder.t = reader.nextString() ?: throw NullPointerException("Null parameterValue")
                        }
                        "templateVersion" -> {
                            // templateVersion is read as a long and, unlike the string keys, has
                            // no null check.
                            builder.u = reader.nextLong()
                        }
                        "parameterKey" -> {
                            builder.s = reader.nextString() ?: throw NullPointerException("Null parameterKey")
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                return builder.H()
            }
            2 -> {
                var name: String? = null
                // Nullable Int so that absence can be told apart from an importance of 0.
                var importance: Int? = null
                var frames: List<Any?>? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    val key = reader.nextName()
                    when (key) {
                        "name" -> {
                            name = reader.nextString() ?: throw NullPointerException("Null name")
                        }
                        "importance" -> {
                            importance = reader.nextInt()
                        }
                        "frames" -> {
                            // Each array element is decoded by a new kind 4 AdapterFunction. That
                            // instance falls to decode's else branch and reads each element with
                            // JsonArrays.readFrame.
                            frames = JsonArrays.readArray(reader, AdapterFunction(4))
                                ?: throw NullPointerException("Null frames")
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                var missing =
                    (if (name == null) " name" else "") +
                    (if (importance == null) " importance" else "") +
                    (if (frames == null) " frames" else "")
                if (missing.isEmpty()) return ComponentData(name, importance, frames)
                throw IllegalStateException("Missing required properties:$missing")
            }
            3 -> {
                var baseAddress: Long? = null
                var size: Long? = null
                var name: String? = null
                var uuid: String? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    var key = reader.nextName()
                    when (key) {
                        "baseAddress" -> {
                            baseAddress = reader.nextLong()
                        }
                        "size" -> {
                            size = reader.nextLong()
                        }
                        "name" -> {
                            name = reader.nextString() ?: throw NullPointerException("Null name")
                        }
                        "uuid" -> {
                            // uuid arrives as Base64 and becomes a string in
                            // DataStoreEntryList.CHARSET. It is not part of the missing-key check,
                            // so BlobData can receive a null uuid.
                            val data = reader.nextString()
                            val bytes = Base64.decode(data, 2)
                            uuid = String(bytes, DataStoreEntryList.CHARSET)
                        }
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                val missing =
                    (if (baseAddress == null) " baseAddress" else "") +
                    (if (size == null) " size" else "") +
                    (if (name == null) " name" else "")
                if (missing.isEmpty()) return BlobData(baseAddress, size, name, uuid)
                else throw IllegalStateException("Missing required properties:$missing")
            }
            else -> {
                // Kind 4 and every other unlisted kind land here. This is the element decoder used
                // for the frames array of kind 2.
                val frame = JsonArrays.readFrame(reader)
                return frame
            }
        }
    }

    /**
     * Returns a one-element array holding the reader for kind's container format. Kinds 17 to 23
     * map to specific readers, and any other kind gets a WavReader.
     */
    override fun createReaders(): Array<ContainerReader> {
        when (kind) {
            17 -> return arrayOf<ContainerReader>(PlainContainerReader())
            18 -> return arrayOf<ContainerReader>(SimpleContainerReader())
            19 -> return arrayOf<ContainerReader>(Ac3Reader())
            20 -> return arrayOf<ContainerReader>(Ac4Reader())
            21 -> return arrayOf<ContainerReader>(AdtsReader(0))
            22 -> return arrayOf<ContainerReader>(PsReader())
            23 -> {
                // A fresh TimestampAdjuster and payload reader factory are built on every call, so
                // readers from separate calls share no timestamp state.
                val timer = TimestampAdjuster(0L)
                val closedCaptionFormats = ValueHolder.EMPTY
                val payloadReaderFactory = DefaultTsPayloadReaderFactory(0, closedCaptionFormats)
                val subtitleParserFactory = ParserDefaults.FACTORY
                return arrayOf<ContainerReader>(TsReader(1, 1, subtitleParserFactory, timer, payloadReaderFactory))
            }
            else -> {
                val reader = WavReader()
                return arrayOf<ContainerReader>(reader)
            }
        }
    }

    /**
     * Notifies a Player.Listener. Kind 27 reports a playback error that wraps a
     * PlayerTimeoutException about release timing out. Every other kind reports that the first
     * frame was rendered.
     */
    override fun invoke(o: Any?) {
        val listener = o as Player.Listener
        when (kind) {
            27 -> {
                val message = PlayerTimeoutException("Player release timed out.")
                val exoPlaybackException = ExoPlaybackException(2, message, 1003)
                listener.onPlayerError(exoPlaybackException)
            }
            else -> {
                listener.onRenderedFirstFrame()
            }
        }
    }

    /**
     * Kinds 7 to 12 each map to a different static factory on FirebaseSessionsRegistrar, and all
     * receive the same container. Any other kind goes to TransportRegistrar.a.
     */
    override fun create(container: EcqResultsRepository?): Any? {
        when (kind) {
            7 -> return FirebaseSessionsRegistrar.e(container)
            8 -> return FirebaseSessionsRegistrar.f(container)
            9 -> return FirebaseSessionsRegistrar.a(container)
            10 -> return FirebaseSessionsRegistrar.b(container)
            11 -> return FirebaseSessionsRegistrar.d(container)
            12 -> return FirebaseSessionsRegistrar.c(container)
            else -> return TransportRegistrar.a(container)
        }
    }
}
