package location

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    /** Writes 1 and the value, or 0 for null, as the service reads an optional parcelable. */
    @JvmStatic
    fun write(parcel: Parcel, value: Parcelable?) {
        // The leading flag tells the reader whether a value follows; leaving it out shifts every
        // later field.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
