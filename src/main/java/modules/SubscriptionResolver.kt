package modules

import android.content.Context
import selection.ModuleSelection

/** Resolves a subscription's values from a provider. */
interface SubscriptionResolver {
    /**
     * Builds the selection for one subscription id from values read through provider.
     */
    fun resolveSubscriptionInfo(context: Context, subscriptionId: String, provider: ValueProvider): ModuleSelection
}
