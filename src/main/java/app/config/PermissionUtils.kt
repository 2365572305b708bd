/*
 * Asks for permissions and reports the outcome to the host. requestPermissions answers at once
 * when all are held, shows a rationale dialog whose buttons either ask the system or report all
 * denied, or else asks the system directly; onRequestPermissionsResult splits the answers into
 * granted and denied lists for the host.
 */
package app.config

import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import permissions.PermissionRequest
import permissions.PermissionResultCallbacks

/** Requests permissions (with a rationale dialog when the system asks for one) and sorts the answers. */
object PermissionUtils {
    @JvmStatic
    fun requestPermissions(request: PermissionRequest) {
        val helper = request.helper
        val context = helper.getContext()
        // When every permission is already held, the system is not asked; the result is reported
        // as if all were granted.
        if (request.permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            val granted = IntArray(request.permissions.size) { PackageManager.PERMISSION_GRANTED }
            onRequestPermissionsResult(request.requestCode, request.permissions, granted, helper.host)
        } else if (helper.shouldShowRationale(request.permissions)) {
            AlertDialog.Builder(context, request.theme).setMessage(request.rationale)
                .setPositiveButton(request.positiveButton) { _, _ -> helper.directRequestPermissions(request.requestCode, request.permissions) }
                .setNegativeButton(request.negativeButton) { _, _ ->
                    val denied = IntArray(request.permissions.size) { PackageManager.PERMISSION_DENIED }
                    // Declining the rationale reports every permission as denied without asking
                    // the system.
                    onRequestPermissionsResult(request.requestCode, request.permissions, denied, helper.host)
                }.show()
        } else {
            helper.directRequestPermissions(request.requestCode, request.permissions)
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, receiver: Any) {
        val granted = ArrayList<String>()
        val denied = ArrayList<String>()
        // A missing grant result counts as denied, e.g. results [0] for two permissions grant the
        // first and deny the second.
        permissions.forEachIndexed { i, permission ->
            if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted.add(permission) else denied.add(permission)
        }
        // A host without the callbacks hears nothing; each callback is called only for a non-empty
        // list.
        if (receiver !is PermissionResultCallbacks) return
        if (granted.isNotEmpty()) receiver.onPermissionsGranted(requestCode, granted)
        if (denied.isNotEmpty()) receiver.onPermissionsDenied(requestCode, denied)
    }
}
