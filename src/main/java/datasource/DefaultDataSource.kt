package datasource

import android.content.Context

/**
 * Reads local and network URIs alike; network data comes from baseDataSource, which also gets
 * every transfer listener added here.
 */
class DefaultDataSource(context: Context, @JvmField val baseDataSource: DataSource) : DataSource {
    @JvmField
    val context: Context = context.applicationContext

    @JvmField
    val transferListeners = ArrayList<TransferListener>()

    override fun addTransferListener(transferListener: TransferListener) {
        baseDataSource.addTransferListener(transferListener)
        transferListeners.add(transferListener)
    }
}
