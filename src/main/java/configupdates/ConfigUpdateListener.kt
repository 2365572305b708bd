package configupdates

/** Told when config updates can no longer be followed. */
fun interface ConfigUpdateListener {
    /**
     * No cause is passed, so listeners can't tell why following stopped.
     */
    fun onError()
}
