/*
 * Registers with the telephony manager when built, then keeps the latest service state and, from
 * Android R, display info, and passes each cell info change on to the listeners.
 */
package app.telephony

import android.os.Build
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import app.triggers.CellularListener

/**
 * Follows the phone's service state, display info and cell info from its creation; cell info
 * changes go to the listeners.
 */
@Suppress("DEPRECATION")
class TelephonyStateHolder(telephonyManager: TelephonyManager) : PhoneStateListener() {

    val listeners: MutableList<CellularListener> = ArrayList()
    var serviceState: ServiceState? = null
    var displayInfo: TelephonyDisplayInfo? = null

    init {
        // LISTEN_DISPLAY_INFO_CHANGED exists only from Android R, so older versions add no flag
        // and displayInfo stays null.
        val displayEvents = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) LISTEN_DISPLAY_INFO_CHANGED else 0
        telephonyManager.listen(this, LISTEN_SERVICE_STATE or LISTEN_CELL_INFO or displayEvents)
    }

    override fun onServiceStateChanged(serviceState: ServiceState?) {
        this.serviceState = serviceState
    }

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        displayInfo = telephonyDisplayInfo
    }

    override fun onCellInfoChanged(cellInfo: MutableList<CellInfo>?) {
        // Copies the list under its lock and notifies outside it, so a listener added or removed
        // meanwhile cannot break the loop.
        synchronized(listeners) { listeners.toList() }.forEach { it.onCellInfoChanged() }
    }
}
