package base

/** A screen the host activity tells when it is shown and hidden. */
interface HostCallbacks {
    /**
     * Driven by the host, separately from the fragment's own lifecycle callbacks.
     */
    fun onScreenShown()
    fun onScreenHidden()
}
