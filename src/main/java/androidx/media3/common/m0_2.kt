package androidx.media3.common

/**
 * MIME type helpers: n gives the usual name of a MIME type that has several.
 */
object m0_2 {
    @JvmStatic
    fun n(mimeType: String?): String? = when (mimeType) {
        "audio/x-flac" -> "audio/flac"
        "audio/mp3" -> "audio/mpeg"
        "audio/x-wav" -> "audio/wav"
        else -> mimeType
    }
}
