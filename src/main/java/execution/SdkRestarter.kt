package execution

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Stops and starts the SDK's service in the app's own package; start hands it the execution bundle. */
object SdkRestarter {
    const val ACTION_EXECUTE = "sdk.core.action.EXECUTE"

    fun stop(context: Context) {
        context.stopService(intent(context))
    }

    fun start(context: Context, bundle: Bundle) {
        context.startService(intent(context).putExtras(bundle))
    }

    /**
     * setPackage keeps the intent inside this app's package, because Android rejects implicit
     * service intents.
     */
    private fun intent(context: Context) = Intent(ACTION_EXECUTE).setPackage(context.packageName)
}
