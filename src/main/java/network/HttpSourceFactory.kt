package network

import datasource.DataSource
import datasource.TransferListener

/**
 * Makes HTTP data sources with the user agent set here; connectTimeoutSeconds and
 * allowCrossProtocolRedirects are the ones every source gets.
 */
class HttpSourceFactory(private val connectTimeoutSeconds: Int, private val allowCrossProtocolRedirects: Boolean) {
    @JvmField
    var userAgent: String? = null

    /**
     * userAgent is read at each call, so a change reaches only sources made after it.
     */
    fun createDataSource(): HttpSource = HttpSource(userAgent, connectTimeoutSeconds, allowCrossProtocolRedirects)

    class HttpSource(
        @JvmField val userAgent: String?,
        @JvmField val connectTimeoutSeconds: Int,
        @JvmField val allowCrossProtocolRedirects: Boolean
    ) : DataSource {
        // Listeners are only added here; adding one twice lists it twice.
        @JvmField
        val transferListeners = ArrayList<TransferListener>()

        override fun addTransferListener(transferListener: TransferListener) {
            transferListeners.add(transferListener)
        }
    }
}
