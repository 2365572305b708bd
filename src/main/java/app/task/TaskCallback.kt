package app.task

import androidx.media3.common.f

/**
 * Listens to a trigger source: told each time the source fires, so the tasks waiting on its states
 * can be checked.
 */
fun interface TaskCallback {
    /**
     * source is the trigger that fired, for callbacks listening to several.
     */
    fun onTriggered(source: f)
}
