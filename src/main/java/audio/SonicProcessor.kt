package audio

import java.nio.ByteBuffer
import java.nio.ShortBuffer

/**
 * Changes the speed and pitch of the audio; the chain's last step. The pending formats take effect
 * at the next flush.
 */
class SonicProcessor : AudioProcessor {
    /**
     * A value of 1 leaves speed and pitch unchanged.
     */
    @JvmField var speed = 1f
    @JvmField var pitch = 1f
    @JvmField var pendingInputAudioFormat = AudioFormat.NOT_SET
    @JvmField var pendingOutputAudioFormat = AudioFormat.NOT_SET
    @JvmField var inputAudioFormat = AudioFormat.NOT_SET
    @JvmField var outputAudioFormat = AudioFormat.NOT_SET
    @JvmField var buffer: ByteBuffer = AudioProcessor.EMPTY_BUFFER
    /**
     * This is a view of buffer, so it must be remade whenever buffer is replaced.
     */
    @JvmField var shortBuffer: ShortBuffer = buffer.asShortBuffer()
    @JvmField var outputBuffer: ByteBuffer = AudioProcessor.EMPTY_BUFFER
    @JvmField var pendingOutputSampleRate = -1
}
