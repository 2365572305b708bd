package util

/** A byte buffer read field by field: media3's ParsableByteArray. */
typealias ParsableBytes = androidx.media3.common.util.ParsableByteArray
