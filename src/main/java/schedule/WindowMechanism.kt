package schedule

import androidx.media3.common.f
import app.trigger.TriggerCategory
import app.trigger.TriggerState

/**
 * The trigger source that starts the tasks of a fixed-window or event-based schedule.
 */
open class WindowMechanism : f() {
    /**
     * The same category for every schedule type; RollingWindowMechanism inherits it unchanged.
     */
    override fun u(): TriggerCategory = TriggerCategory.SCHEDULE_PRECONFIGURED_TASK_TRIGGER

    override fun v(): List<TriggerState> = emptyList()
}
