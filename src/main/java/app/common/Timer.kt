package app.common

/** Turns stream timestamps into playback times from a first sample time. */
typealias Timer = androidx.media3.common.util.TimestampAdjuster
