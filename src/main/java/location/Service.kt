package location

import com.google.android.gms.location.FusedLocationProviderClient
import device.Wrapper

/** The server selector: a location client of its own and the device repository. */
class Service(@JvmField val locationClient: FusedLocationProviderClient, @JvmField val device: Wrapper)
