package fused

import android.content.Context
import location.LocationDataSource
import locationapi.SettingsClient

/**
 * Location data from the fused location provider; its settings client answers location
 * settings checks.
 */
class FusedLocationDataSource(context: Context) : LocationDataSource {
    /**
     * This is built once with the data source and serves all its settings checks.
     */
    @JvmField
    val settingsClient = SettingsClient(context)
}
