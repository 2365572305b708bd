/*
 * Wraps Parcel.readParcelable so callers need not check the API level themselves.
 */
package parcelables

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

/** Reads parcelables from a parcel, typed where the platform allows. */
object ParcelableReader {
    /**
     * From API 33 the overload that takes type is called; below it, the deprecated untyped one.
     */
    @JvmStatic
    fun <T : Parcelable> readTyped(parcel: Parcel, loader: ClassLoader?, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) parcel.readParcelable(loader, type) else @Suppress("DEPRECATION") parcel.readParcelable(loader)

    @JvmStatic
    @Suppress("DEPRECATION")
    fun read(parcel: Parcel, loader: ClassLoader?): Parcelable? = parcel.readParcelable(loader)
}
