package modules

import android.content.Context

/**
 * Gives an int for a context and a key: the local value, and the remote one, which may be asked
 * for as a fallback.
 */
interface ValueProvider {
    /**
     * Both getters return a plain Int, so no null marks a missing value.
     */
    fun getLocalValue(context: Context, key: String): Int

    fun getRemoteValue(context: Context, key: String, fallback: Boolean): Int
}
