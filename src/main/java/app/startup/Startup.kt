package app.startup

import android.content.Context
import sdk.core.SdkApplication

/** What the SDK needs before it starts: the app's context, for every collaborator it builds. */
object Startup {
    @JvmStatic
    fun prepare(context: Context) {
        // Prefers the application context so no activity is held; falls back to context when that
        // is null.
        SdkApplication.appContext = context.applicationContext ?: context
    }
}
