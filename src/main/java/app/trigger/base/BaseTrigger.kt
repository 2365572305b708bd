/*
 * Base for triggers that keep a data source, name their TriggerState and test whether a task's
 * condition holds.
 */
package app.trigger.base

import androidx.media3.common.f
import app.task.Task
import app.trigger.TriggerState

abstract class BaseTrigger(val triggerDataSource: f) {

    abstract fun getTriggerType(): TriggerState
    abstract fun isSatisfied(task: Task): Boolean
}
