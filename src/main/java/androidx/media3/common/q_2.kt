package androidx.media3.common

/**
 * Builds a track format: l is the container MIME type, m the sample MIME type, r the subsample
 * offset in microseconds, n the subtitle MIME type, q the initialisation data.
 */
class q_2 {
    @JvmField
    var l: String? = null

    @JvmField
    var m: String? = null

    @JvmField
    var r = Long.MAX_VALUE

    @JvmField
    var n: String? = null

    @JvmField
    var q: List<ByteArray> = emptyList()
}
