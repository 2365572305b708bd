package okhttp3

import android.util.Log
import androidx.media3.common.util.Consumer
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleParser
import app.datastore.SessionWorkLambda
import channels.MessageChannel
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine
import scopes.ScopeWithContext
import subtitles.SubtitleDecoder

/**
 * The repository a task hands its job results to. Handed to the 5G extractor, it carries the
 * extractor's parts: c the service state reader, s the device SDK, t the display info reader and
 * u the physical channel reader. As the VobSub subtitle decoder: c and s its packet buffers, t the
 * palette and size read from the IDX header, u media3's parser that it hands the parsing to.
 */
class a0_2() : SubtitleDecoder, SubtitleParser {
    @JvmField var c: Any? = null
    @JvmField var s: Any? = null
    @JvmField var t: Any? = null
    @JvmField var u: Any? = null

    /**
     * As a message actor: offered messages queue in channel t, and one drain at a time (started
     * when the first of them is offered) hands each to consumer s in scope c; u counts the
     * messages not yet handled.
     */
    constructor(scope: ScopeWithContext, consumer: Function2<Any?, Any?, Any?>) : this() {
        c = scope
        s = consumer
        t = MessageChannel()
        // The count starts at zero, so the first offer starts a drain.
        u = AtomicInteger(0)
    }

    fun offer(message: Any) {
        (t as MessageChannel).send(message)
        // The message is sent before the count rises, so a starting drain finds it. Only the offer
        // that lifts the count from 0 starts a drain; offers made while it runs only queue.
        if ((u as AtomicInteger).getAndIncrement() == 0) {
            @Suppress("UNCHECKED_CAST")
            (SessionWorkLambda(null, this, null, 7) as suspend (Any?) -> Any?).startCoroutine(null, Continuation((c as ScopeWithContext).coroutineContext) { result ->
                result.exceptionOrNull()?.let { Log.w("MessageActor", "Message drain stopped", it) }
            })
        }
    }

    /**
     * All parsing goes to the parser in u. u must hold a SubtitleParser, or these casts throw
     * ClassCastException.
     */
    override fun parse(data: ByteArray, offset: Int, length: Int, outputOptions: SubtitleParser.OutputOptions, output: Consumer<CuesWithTiming>) =
        (u as SubtitleParser).parse(data, offset, length, outputOptions, output)

    override fun getCueReplacementBehavior() = (u as SubtitleParser).cueReplacementBehavior

    override fun reset() = (u as SubtitleParser).reset()
}
