package androidx.media3.common

/**
 * A track format, built by q_2: l is the container MIME type, m the sample MIME type, s the
 * subsample offset in microseconds, n the subtitle MIME type, q the initialisation data; a() is a
 * builder holding the same values.
 */
class r_2(builder: q_2) {
    @JvmField
    val l = builder.l

    @JvmField
    val m = builder.m

    @JvmField
    val s = builder.r

    @JvmField
    val n = builder.n

    @JvmField
    val q = builder.q

    fun a(): q_2 = q_2().also {
        it.l = l
        it.m = m
        it.r = s
        it.n = n
        it.q = q
    }
}
