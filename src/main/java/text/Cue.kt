package text

import collect.ReadOnlyList

/**
 * Cues shown from startUs until endUs (-9223372036854775807 when open-ended).
 */
class Cue(@JvmField val cues: ReadOnlyList<*>, @JvmField val startUs: Long, @JvmField val endUs: Long)
