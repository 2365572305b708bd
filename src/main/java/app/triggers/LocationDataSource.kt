package app.triggers

import android.location.Location
import android.location.LocationManager
import androidx.media3.common.f
import app.task.Task
import app.trigger.TriggerCategory
import app.trigger.TriggerState
import java.util.WeakHashMap

/**
 * Trigger source for the device location. It keeps, for each task, the fix that task last took.
 */
class LocationDataSource(private val locationManager: LocationManager) : f() {

    /**
     * With weak keys, a task's fix is dropped once nothing else holds the task. WeakHashMap is not
     * thread-safe, hence the lock below.
     */
    private val taken = WeakHashMap<Task, Location>()
    private val states = listOf(TriggerState.LOCATION_HAS_IMPROVED, TriggerState.LOCATION_EXPIRED)

    override fun u(): TriggerCategory = TriggerCategory.LOCATION_TRIGGER

    override fun v(): List<TriggerState> = states

    /**
     * True when the newest known fix is newer or more accurate than the one the task took last;
     * the task then takes it. Without any fix (or the location permission) nothing has improved.
     */
    fun hasLocationImproved(task: Task): Boolean {
        val latest = try {
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return false
        synchronized(taken) {
            val previous = taken[task]
            // Either test suffices. Against a previous fix at time 1000 with accuracy 20 m, one at
            // time 900 with accuracy 10 m still counts as improved.
            val improved = previous == null || latest.time > previous.time || latest.accuracy < previous.accuracy
            if (improved) taken[task] = latest
            return improved
        }
    }
}
