package com.google.android.gms.internal.measurement

import android.os.Parcel

/**
 * Stand-in for the binder proxy to a Google Play services host, which is not on this machine:
 * d() starts a call's parcel with the interface token, I() takes the parcel of a one-way call,
 * keeping its code, and recycles it. No host answers.
 */
open class f0_2(private val descriptor: String) {
    @JvmField var lastCode = 0

    fun d(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    fun I(code: Int, parcel: Parcel) {
        lastCode = code
        parcel.recycle()
    }
}
