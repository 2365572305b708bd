/*
 * Wraps a fragment and forwards its context, rationale checks and permission requests to it.
 */
package helpers

import android.content.Context
import androidx.fragment.app.Fragment

/** Asks for permissions on behalf of a fragment. */
class PermissionHelper(@JvmField val host: Fragment, @JvmField val kind: Int) {
    fun getContext(): Context = host.requireContext()

    /**
     * True when any one permission needs a rationale, and false for an empty array.
     */
    fun shouldShowRationale(permissions: Array<String>) = permissions.any { host.shouldShowRequestPermissionRationale(it) }

    @Suppress("DEPRECATION")
    fun directRequestPermissions(requestCode: Int, permissions: Array<String>) {
        host.requestPermissions(permissions, requestCode)
    }
}
