package androidx.media3.common

import app.task.TaskCallback
import app.trigger.TriggerCategory
import app.trigger.TriggerState

/**
 * The base of every trigger source (not media3's): a source reports its category (u) and the
 * states it watches (v), holds one listener (F sets it, t reads it) and hands a fired event to
 * that listener (m).
 */
abstract class f {

    private var listener: TaskCallback? = null

    open fun F(listener: TaskCallback?) {
        this.listener = listener
    }

    open fun t(): TaskCallback? = listener

    abstract fun u(): TriggerCategory

    abstract fun v(): List<TriggerState>

    fun m() {
        // With no listener set, the event is dropped. t is open, so a subclass may supply the
        // listener.
        t()?.onTriggered(this)
    }
}
