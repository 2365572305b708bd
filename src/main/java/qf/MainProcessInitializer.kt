package qf

import android.app.Application

/** The set-up that runs in the app's main process only. */
object MainProcessInitializer {
    @JvmStatic
    fun init(application: Application) {
    }
}
