/*
 * Parcels a LocationRequest with its client list, four flags and the maximum wait, in that order.
 * The request gets a presence marker through ParcelWriter.
 */
package location

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.LocationRequest

/** A location request with the client's flags, as the older registration sends it. */
class WrappedRequest(
    private val request: LocationRequest,
    private val clients: List<Parcelable>?,
    private val hideFromAppOps: Boolean,
    private val forceCoarseLocation: Boolean,
    private val exemptFromBackgroundThrottle: Boolean,
    private val bypass: Boolean,
    private val maxWaitMillis: Long
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelWriter.write(dest, request)
        dest.writeTypedList(clients)
        // The four flags travel as one boolean array, so their order here is their order for the
        // reader.
        dest.writeBooleanArray(booleanArrayOf(hideFromAppOps, forceCoarseLocation, exemptFromBackgroundThrottle, bypass))
        dest.writeLong(maxWaitMillis)
    }
}
