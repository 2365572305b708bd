package audio

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** One step of the audio processing chain. */
interface AudioProcessor {
    /**
     * With capacity 0, the one shared instance can never be filled.
     */
    companion object {
        /** The buffer of a processor that holds no output. */
        @JvmField
        val EMPTY_BUFFER: ByteBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder())
    }
}
