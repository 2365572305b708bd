package audiosink

import shared.SharedComponent

/**
 * Tells the component's capabilities listener, if any, that the capabilities changed.
 */
class CapabilityRunnable(private val component: SharedComponent) : Runnable {
    /**
     * A null third does nothing; any other type makes the cast throw ClassCastException.
     */
    override fun run() {
        (component.third as CapabilitiesListener?)?.onCapabilitiesChanged()
    }
}
