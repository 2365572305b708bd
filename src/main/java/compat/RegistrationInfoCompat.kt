package compat

import android.os.Parcel
import android.telephony.NetworkRegistrationInfo

/** Writes a registration info into a parcel. */
object RegistrationInfoCompat {
    @JvmStatic
    fun writeToParcel(info: NetworkRegistrationInfo, parcel: Parcel) {
        // A flag value of 0 asks for no special write behaviour.
        info.writeToParcel(parcel, 0)
    }
}
