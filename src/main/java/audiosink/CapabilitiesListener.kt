package audiosink

/** Told when the audio capabilities of the output change. */
fun interface CapabilitiesListener {
    /**
     * A fun interface, so a lambda can serve as the listener.
     */
    fun onCapabilitiesChanged()
}
