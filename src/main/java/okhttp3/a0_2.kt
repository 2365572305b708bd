package okhttp3

/**
 * The repository a task hands its job results to. Handed to the 5G extractor, it carries the
 * extractor's parts: c the service state reader, s the device SDK, t the display info reader and
 * u the physical channel reader.
 */
class a0_2 {
    @JvmField var c: Any? = null
    @JvmField var s: Any? = null
    @JvmField var t: Any? = null
    @JvmField var u: Any? = null
}
