package time

import android.os.SystemClock

/** A clock: kind 0 reads the time since boot, any other kind the wall time. */
class DateTimeRepository(private val kind: Int) {
    /**
     * elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes.
     */
    fun currentTimeMillis(): Long = if (kind == 0) SystemClock.elapsedRealtime() else System.currentTimeMillis()
}
