package datasource

/** A source of media data, with the listeners of its transfers. */
interface DataSource {
    /**
     * Listeners are only added through this interface, never removed.
     */
    fun addTransferListener(transferListener: TransferListener)
}
