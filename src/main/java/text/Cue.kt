package text

import collect.ReadOnlyList

/**
 * Cues shown from startUs until endUs (C.TIME_UNSET when open-ended).
 */
class Cue(@JvmField val cues: ReadOnlyList<*>, @JvmField val startUs: Long, @JvmField val endUs: Long)
