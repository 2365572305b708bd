package app.collect

import androidx.media3.common.Format

/**
 * The shared empty list is read-only, so callers must not add to it.
 */
object ValueHolder {
    /** No closed caption formats. */
    @JvmField
    val EMPTY: List<Format> = emptyList()
}
