package locationapi

import com.google.android.gms.location.LocationRequest

/**
 * The location requests whose settings are checked; alwaysShow and needBle as in a settings
 * dialog.
 */
class SettingsRequest(
    @JvmField val requests: List<LocationRequest>,
    @JvmField val alwaysShow: Boolean,
    @JvmField val needBle: Boolean
)
