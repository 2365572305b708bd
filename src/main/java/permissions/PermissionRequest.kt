package permissions

import helpers.PermissionHelper

/** A permission request: who asks, what, under which code, and the rationale dialog's texts and theme. */
class PermissionRequest(
    @JvmField val helper: PermissionHelper,
    @JvmField val permissions: Array<String>,
    @JvmField val requestCode: Int,
    @JvmField val rationale: String,
    @JvmField val positiveButton: String,
    @JvmField val negativeButton: String,
    @JvmField val theme: Int
)

/** Told which permissions of a request were granted and which denied. */
interface PermissionResultCallbacks {
    /**
     * Granted and denied come in separate calls, each with the code the request was made under.
     * Either list may be the whole request.
     */
    fun onPermissionsGranted(requestCode: Int, permissions: ArrayList<String>)
    fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>)
}
