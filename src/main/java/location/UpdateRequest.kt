/*
 * Writes a callback-based update registration in a fixed order: operation, old and new listener
 * binders, the PendingIntent or a null marker, then the tag. Reordering these writes shifts every
 * later field.
 */
package location

import android.app.PendingIntent
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** A location update registration by callback: operation, old and new listener binders, tag. */
class UpdateRequest(
    private val operation: Int,
    private val oldListener: IBinder?,
    private val listener: IBinder?,
    private val pendingIntent: PendingIntent?,
    private val tag: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(operation)
        dest.writeStrongBinder(oldListener)
        dest.writeStrongBinder(listener)
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest)
        dest.writeString(tag)
    }
}
