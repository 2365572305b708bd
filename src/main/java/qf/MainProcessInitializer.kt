package qf

import android.app.Application
import app.telemetry.SystemServiceHolder
import ne.StartupService
import u5.DeviceUtils
import sdk.core.SdkApplication

/**
 * The set-up that runs in the app's main process only: the measurement SDK gets its context, and
 * starts on the start-up thread.
 */
object MainProcessInitializer {
    @JvmStatic
    fun init(application: Application) {
        // The context is set before the task is queued, so the task finds it on the start-up
        // thread.
        SdkApplication.appContext = application
        DeviceUtils.get(StartupService::class.java).start(SystemServiceHolder().apply { holder = SdkApplication })
    }
}
