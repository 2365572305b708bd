package y0

/**
 * The state of a data store: Uninitialized before the first read, Data the data read (a),
 * ReadFailed a failed read and Closed a closed store, each with its cause (a).
 */
sealed class DataStoreState

object Uninitialized : DataStoreState()

class Data(@JvmField val a: Any?) : DataStoreState()

class ReadFailed(@JvmField val a: Throwable) : DataStoreState()

class Closed(@JvmField val a: Throwable) : DataStoreState()
