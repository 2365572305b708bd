package sdk.core

import android.content.ContentValues
import gc.ResultDao
import ic.SqlDatabase
import time.DateTimeRepository

/**
 * When the remote config was last fetched: the state in force is "back" in the SDK's preferences
 * (ConfigUpdater writes it after each new config); the loaded one is the legacy SDK's
 * "config_last_fetch", among its migrated settings.
 */
class RemoteConfigManager(private val sdk: SdkBase, @JvmField val timeProvider: DateTimeRepository) {
    /**
     * -1 stands for no state when nothing is stored; ConfigState counts it as not valid.
     */
    val storedState: ConfigState get() = ConfigState(sdk.preferences().getLong("back", -1L) ?: -1L)

    /**
     * The legacy value is text; a missing or non-numeric value gives -1, no state.
     */
    fun loadState(): ConfigState = ConfigState(sdk.keyValueStore().getString("config_last_fetch", null)?.toLongOrNull() ?: -1L)

    /** The config in force. */
    val currentConfig get() = sdk.configSource()

    /**
     * Writes the key storedState reads, so the next read returns this time.
     */
    fun applyState(state: ConfigState) = sdk.preferences().putLong("back", state.time)
}

/** The time of a config fetch; a time not above zero means none. */
class ConfigState(@JvmField val time: Long) {
    /**
     * Zero and the -1 fallback both count as no fetch.
     */
    fun isValid(): Boolean = time > 0

    /** The next fetch is one interval after this one; a fetch time later than now counts as now. */
    fun nextTime(timeProvider: DateTimeRepository, interval: Long): Long =
        minOf(time, timeProvider.currentTimeMillis()) + interval
}

/** The SDK's scheduled tasks. */
class JobScheduler(private val dao: ResultDao, private val table: SqlDatabase, private val timeProvider: DateTimeRepository) {
    /** Every task that fell due while the SDK was not running is moved to now, so it runs at the next chance. */
    fun rescheduleJobs() {
        // Read once, so every due row is moved to the same time.
        val now = timeProvider.currentTimeMillis()
        // Other code locking the same dao waits until every due row is moved.
        synchronized(dao) {
            for (row in dao.queryAll(table) as List<ContentValues>) {
                // Strictly earlier: a row due exactly now is left as it is.
                if (row.getAsLong("time") < now) {
                    dao.updateById(table, ContentValues().apply { put("time", now) }, row.getAsLong("id"))
                }
            }
        }
    }
}
