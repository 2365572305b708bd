package webvtt

import cue.Cue

/**
 * A WebVTT cue with the times it is shown from and until, in microseconds.
 */
class CueInfo(@JvmField val cue: Cue, @JvmField val startTimeUs: Long, @JvmField val endTimeUs: Long)
