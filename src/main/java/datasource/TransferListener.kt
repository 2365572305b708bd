package datasource

/** Told of the transfers of the data sources it is added to. */
interface TransferListener
