package event

/** An in-band event message (DASH emsg box): scheme, value, duration, id and payload. */
class EmsgMessage(
    @JvmField val schemeIdUri: String,
    @JvmField val value: String?,
    @JvmField val durationMs: Long,
    @JvmField val id: Long,
    @JvmField val messageData: ByteArray
)
