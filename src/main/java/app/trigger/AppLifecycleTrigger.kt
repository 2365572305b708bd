/*
 * Lets one callback follow app visibility by adding or removing this object in the visibility
 * repository's shared listener list. Passing a callback to F registers it and passing null
 * unregisters it, while t, u and v report the callback, the APP_LIFECYCLE_TRIGGER category and the
 * three lifecycle states.
 */
package app.trigger

import androidx.media3.common.f
import app.task.TaskCallback
import app.triggers.AppVisibilityRepository

class AppLifecycleTrigger(
    private val visibilityRepository: AppVisibilityRepository,
) : f() {

    private var listener: TaskCallback? = null
    val triggerType = TriggerCategory.APP_LIFECYCLE_TRIGGER
    override fun F(listener: TaskCallback?) {
        this.listener = listener
        if (this.listener == null) {
            // The check and the change both run under the list's lock, so calling F twice with a
            // callback leaves a single entry.
            synchronized(visibilityRepository.listeners) {
                if (visibilityRepository.listeners.contains(this)) {
                    visibilityRepository.listeners.remove(this)
                }
            }
        } else {
            synchronized(visibilityRepository.listeners) {
                if (!visibilityRepository.listeners.contains(this)) {
                    visibilityRepository.listeners.add(this)
                }
            }
        }
    }

    override fun t(): TaskCallback? = listener

    override fun u(): TriggerCategory = triggerType

    val supportedTypes = listOf(
        TriggerState.APP_LIFECYCLE,
        TriggerState.APP_BACKGROUND,
        TriggerState.APP_FOREGROUND,
    )

    override fun v(): List<TriggerState> = supportedTypes
}
