/*
 * Flattens the older location update registration into a parcel in a fixed order, so moving or
 * adding a write shifts every field after it. ParcelWriter marks the nested request as present or
 * absent, and a null PendingIntent is written as a null marker.
 */
package location

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** The older location update registration: operation, request, listener binders and tag. */
class RegistrationRequest(
    private val operation: Int,
    private val request: WrappedRequest,
    private val locationListener: IBinder?,
    private val listener: IBinder?,
    private val pendingIntent: PendingIntent?,
    private val callback: IBinder?,
    private val tag: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(operation)
        ParcelWriter.write(dest, request)
        dest.writeStrongBinder(locationListener)
        dest.writeStrongBinder(listener)
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest)
        dest.writeStrongBinder(callback)
        dest.writeString(tag)
    }
}
