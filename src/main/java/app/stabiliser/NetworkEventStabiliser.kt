package app.stabiliser

import android.os.Handler
import android.os.Looper
import androidx.media3.common.f
import app.connectivity.NetworkEvent

/**
 * Lets raw network events settle: each event restarts its own delay, and the sources that watch it
 * fire once no further event of that kind came within the delay. Cellular and Wi-Fi connection
 * changes also change the network connection, and a Wi-Fi change the Wi-Fi on/off state.
 */
class NetworkEventStabiliser(
    private val handler: Handler = Handler(Looper.getMainLooper()),
    private val delayMillis: Long = 3000,
) {
    var trigger: f? = null
    var cellularListener: f? = null
    var wifiConnectedListener: f? = null
    var wifiOnOffListener: f? = null
    var networkListener: f? = null

    private val pending = HashMap<NetworkEvent, Runnable>()

    fun handleEvent(event: NetworkEvent) {
        synchronized(pending) {
            // Cancels the earlier pending run of this event, so each repeat of it restarts the
            // delay.
            pending.remove(event)?.let { handler.removeCallbacks(it) }
            val fire = Runnable {
                // Clears the entry before the sources fire, so an event arriving during them
                // starts a new delay.
                synchronized(pending) { pending.remove(event) }
                sourcesFor(event).forEach { it.m() }
            }
            pending[event] = fire
            // With the default 3000 ms, events at 0 ms and 2000 ms fire the sources once, at 5000
            // ms.
            handler.postDelayed(fire, delayMillis)
        }
    }

    private fun sourcesFor(event: NetworkEvent): List<f> = when (event) {
        NetworkEvent.CONNECTIVITY_CHANGE_UPDATED -> listOfNotNull(trigger)
        NetworkEvent.CELLULAR_CONNECTED_STATE_UPDATED -> listOfNotNull(cellularListener, networkListener)
        NetworkEvent.WIFI_CONNECTED_STATE_UPDATED -> listOfNotNull(wifiConnectedListener, wifiOnOffListener, networkListener)
    }
}
