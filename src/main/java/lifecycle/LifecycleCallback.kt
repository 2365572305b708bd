package lifecycle

import android.util.Log
import app.datastore.LifecycleClientHolder
import firebase.AppRegistry

/** Kind 6: when the app registry is deleted, sessions stop being sent. */
class LifecycleCallback(private val kind: Int) {
    fun onDeleted(app: AppRegistry) {
        Log.w("SessionLifecycle", "App registry deleted: sessions are no longer collected")
        // Clearing the shared client here is what stops sessions being sent.
        LifecycleClientHolder.client = null
    }
}
