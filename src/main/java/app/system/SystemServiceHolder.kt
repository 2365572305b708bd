package app.system

import android.os.PowerManager

/**
 * The screen state, read from the power service.
 */
class SystemServiceHolder(private val powerManager: PowerManager) {
    /**
     * This means interactive, not lit: true whenever the device is ready for user interaction.
     */
    fun isScreenOn(): Boolean = powerManager.isInteractive
}
