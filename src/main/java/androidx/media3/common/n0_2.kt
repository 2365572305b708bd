package androidx.media3.common

/** A parser failure: media3's ParserException. */
typealias n0_2 = ParserException
