package app.triggers

import android.location.LocationManager
import androidx.media3.common.f
import app.core.LocationEnabledState
import app.trigger.TriggerCategory
import app.trigger.TriggerState

/**
 * Trigger source for the location setting; locationSettings reads the device's setting anew each
 * time its state is asked for.
 */
class LocationSettingsDataSource(locationManager: LocationManager) : f() {

    val locationSettings = Settings(locationManager)

    /**
     * Built once and returned by v on every call.
     */
    private val states = listOf(
        TriggerState.LOCATION_ENABLED_MANDATORY, TriggerState.LOCATION_ENABLED_OPTIONAL,
        TriggerState.LOCATION_DISABLED_MANDATORY, TriggerState.LOCATION_DISABLED_OPTIONAL,
    )

    override fun u(): TriggerCategory = TriggerCategory.LOCATION_SETTINGS_TRIGGER

    override fun v(): List<TriggerState> = states

    /** Location counts as enabled when the GPS or the network provider is. */
    class Settings(private val locationManager: LocationManager) {
        /**
         * Typed Any though it is always a LocationEnabledState, so callers must cast. Each read
         * builds a new object, so two reads may disagree.
         */
        val state: Any
            get() = LocationEnabledState(
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            )
    }
}
