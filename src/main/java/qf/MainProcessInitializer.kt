package qf

import android.app.Application
import sdk.core.SdkApplication

/** The set-up that runs in the app's main process only: the measurement SDK gets its context. */
object MainProcessInitializer {
    @JvmStatic
    fun init(application: Application) {
        SdkApplication.appContext = application
    }
}
