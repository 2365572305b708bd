package managers

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/** The telephony service of each active subscription, by SIM slot. */
class ManagerProvider(private val context: Context) {
    /** Slot 0 alone holds the default service when the subscriptions can't be listed. */
    fun getManagers(): Map<Int, TelephonyManager> {
        val default = context.getSystemService(TelephonyManager::class.java) ?: return emptyMap()
        val subscriptions = try {
            context.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            null
        }
        if (subscriptions.isNullOrEmpty()) {
            return mapOf(0 to default)
        }
        return subscriptions.associate { it.simSlotIndex to default.createForSubscriptionId(it.subscriptionId) }
    }
}
