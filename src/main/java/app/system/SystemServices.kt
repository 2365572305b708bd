package app.system

import android.content.Context

/** Looks up a system service by its class. */
object SystemServices {
    /**
     * Throws NullPointerException when the service is unavailable, rather than returning null.
     */
    @JvmStatic
    fun <T> get(context: Context, serviceClass: Class<T>): T = context.getSystemService(serviceClass)!!
}
