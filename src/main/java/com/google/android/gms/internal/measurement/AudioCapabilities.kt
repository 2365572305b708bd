package com.google.android.gms.internal.measurement

import android.media.AudioDeviceInfo

/**
 * The audio capabilities of the output: the device that audio is routed to now.
 */
class AudioCapabilities {
    /**
     * Null means no routed device is set, so readers must allow for it.
     */
    var routedDevice: AudioDeviceInfo? = null
}
