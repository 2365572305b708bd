package meteor.test.and.grade.internet.connection.speed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/** Told when a new version of the app replaced the old one. */
class AppUpgradedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action delivered here is ignored.
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            // A null versionName is logged as the text "null".
            Log.i("AppUpgradedReceiver", "App upgraded to " + context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        }
    }
}
