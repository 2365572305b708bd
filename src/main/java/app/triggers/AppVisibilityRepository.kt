package app.triggers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.media3.common.f

/**
 * Follows whether any of the app's activities is started, and fires the trigger sources in
 * listeners each time the app moves between background and foreground.
 */
class AppVisibilityRepository(application: Application) : Application.ActivityLifecycleCallbacks {

    val listeners = ArrayList<f>()
    private var started = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // Post-increment compares the old count, so only the first started activity fires: the
        // move to foreground.
        if (started++ == 0) fire()
    }

    override fun onActivityStopped(activity: Activity) {
        // Fires when the last started activity stops: the move to background.
        if (--started == 0) fire()
    }

    /**
     * The list is copied under the lock and called outside it, so a listener may change the list
     * meanwhile.
     */
    private fun fire() = synchronized(listeners) { listeners.toList() }.forEach { it.m() }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
