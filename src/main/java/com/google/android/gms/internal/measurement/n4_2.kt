package com.google.android.gms.internal.measurement

import app.loading.ResponseParser

/**
 * A value holder of a linked list: c is the value, s the next holder. As the parser that an HLS
 * parser factory with stream keys creates, c is the parser it wraps and s the stream keys.
 */
class n4_2() : ResponseParser {
    @JvmField
    var c: Any? = null

    @JvmField
    var s: Any? = null

    /**
     * The no-argument form leaves both fields null, for use as a plain value holder.
     */
    constructor(parser: ResponseParser, streamKeys: List<*>?) : this() {
        c = parser
        s = streamKeys
    }
}
