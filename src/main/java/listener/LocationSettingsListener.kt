package listener

import androidx.media3.common.f
import app.trigger.TriggerCategory
import app.trigger.TriggerState

/**
 * The trigger source of location settings: m() hands each change of the enabled flag to its
 * listener.
 */
class LocationSettingsListener : f() {
    override fun u(): TriggerCategory = TriggerCategory.LOCATION_SETTINGS_TRIGGER

    /**
     * Every state this source can report: enabled or disabled, each either mandatory or optional.
     */
    override fun v(): List<TriggerState> = listOf(
        TriggerState.LOCATION_ENABLED_MANDATORY,
        TriggerState.LOCATION_ENABLED_OPTIONAL,
        TriggerState.LOCATION_DISABLED_MANDATORY,
        TriggerState.LOCATION_DISABLED_OPTIONAL
    )
}
