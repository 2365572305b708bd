package location

import com.google.android.gms.location.FusedLocationProviderClient
import device.DeviceRepository

/** The server selector: a location client of its own and the device repository. */
class ServerSelector(@JvmField val locationClient: FusedLocationProviderClient, @JvmField val device: DeviceRepository)
