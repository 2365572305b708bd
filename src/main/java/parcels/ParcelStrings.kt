package parcels

import android.os.Parcel

/** Reads a string from a parcel. */
object ParcelStrings {
    /**
     * Answers null when the parcel holds a null string.
     */
    @JvmStatic
    fun read(parcel: Parcel): String? = parcel.readString()
}
