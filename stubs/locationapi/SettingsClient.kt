package locationapi

import android.content.Context
import apicall.ApiCall
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/**
 * Stand-in for Google Play services' settings client, a service not on this device: it answers a
 * location settings call itself, from this device's location providers, on a background thread.
 */
class SettingsClient(private val context: Context) {
    fun doRead(method: Int, call: ApiCall): Future<SettingsResponse> =
        CompletableFuture.supplyAsync { call.execute.execute(context) }
}
