package managers

import android.content.Context
import android.database.sqlite.SQLiteOpenHelper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import app.db.ResultStore
import io.sentry.internal.debugmeta.KeyValueRepository
import sdk.core.RemoteConfigManager
import video.VideoResourceGetterFactory

/**
 * The telephony service of each active subscription, by SIM slot. Built with the legacy SDK's
 * stores instead, it migrates their results and settings into the SDK's.
 */
class ManagerProvider(private val context: Context?) {
    @JvmField var keyValueStore: KeyValueRepository? = null
    @JvmField var databaseHelper: SQLiteOpenHelper? = null
    private var legacyResults: VideoResourceGetterFactory? = null
    private var resultStore: ResultStore? = null
    private var legacyStore: KeyValueRepository? = null

    /**
     * context stays null here, so getManagers throws on a provider built this way.
     */
    constructor(
        legacyResults: VideoResourceGetterFactory,
        resultStore: ResultStore,
        legacyStore: KeyValueRepository,
        keyValueStore: KeyValueRepository,
        databaseHelper: SQLiteOpenHelper,
        remoteConfigManager: RemoteConfigManager
    ) : this(null) {
        this.legacyResults = legacyResults
        this.resultStore = resultStore
        this.legacyStore = legacyStore
        this.keyValueStore = keyValueStore
        this.databaseHelper = databaseHelper
    }

    /** Slot 0 alone holds the default service when the subscriptions can't be listed. */
    fun getManagers(): Map<Int, TelephonyManager> {
        // Without the telephony service there is nothing to map, so the result is empty rather
        // than slot 0.
        val default = context!!.getSystemService(TelephonyManager::class.java) ?: return emptyMap()
        // Listing can throw SecurityException without the needed permission; that is treated as
        // having no list.
        val subscriptions = try {
            context.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            null
        }
        if (subscriptions.isNullOrEmpty()) {
            return mapOf(0 to default)
        }
        // associate overwrites, so two subscriptions in the same slot keep only the later one.
        return subscriptions.associate { it.simSlotIndex to default.createForSubscriptionId(it.subscriptionId) }
    }

    /** Copies every legacy result into the SDK's results table. */
    fun migrateData() {
        // Each call saves every legacy result again; nothing here records that migration ran.
        legacyResults!!.legacyResults().forEach { resultStore!!.save(it) }
    }

    /** Copies every legacy setting that has a value into the SDK's key-value store. */
    fun migrateSettings() {
        for ((key, value) in legacyStore!!.settings()) {
            // Null values are skipped, so a key without a value keeps what the SDK store already
            // holds.
            if (value != null) keyValueStore!!.putString(key, value)
        }
    }
}
