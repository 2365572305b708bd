package calls

import android.content.Context
import android.location.LocationManager
import locationapi.SettingsRequest
import locationapi.SettingsResponse

/**
 * The location settings check: whether the GPS and network providers are usable on this device.
 */
class SettingsCall(@JvmField val request: SettingsRequest, @JvmField val kind: Int) {
    fun execute(context: Context): SettingsResponse {
        // The service may be null; then states stays null and a response is still returned.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val states = manager?.let {
            SettingsResponse.States(
                it.isProviderEnabled(LocationManager.GPS_PROVIDER),
                it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            )
        }
        return SettingsResponse(SettingsResponse.Result(states))
    }
}
