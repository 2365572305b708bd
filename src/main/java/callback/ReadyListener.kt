package callback

/** Told when what it waits for is ready to show. */
interface ReadyListener {
    /**
     * Carries no argument; the listener must know what became ready.
     */
    fun onReady()
}
