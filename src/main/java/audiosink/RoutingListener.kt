package audiosink

import android.media.AudioRouting
import com.google.android.gms.internal.measurement.AudioCapabilities
import shared.SharedComponent

/**
 * Hands the device that an audio track is routed to on to the component's audio capabilities.
 */
class RoutingListener(private val component: SharedComponent) : AudioRouting.OnRoutingChangedListener {
    override fun onRoutingChanged(router: AudioRouting) {
        // With no routed device the call returns early, so the last device set stays.
        val device = router.routedDevice ?: return
        (component.second as AudioCapabilities?)?.routedDevice = device
    }
}
