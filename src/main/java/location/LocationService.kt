package location

import com.google.android.gms.internal.measurement.f0_2

/** The proxy to the Google Play services location manager. */
class LocationService : f0_2("com.google.android.gms.location.internal.IGoogleLocationManagerService")
