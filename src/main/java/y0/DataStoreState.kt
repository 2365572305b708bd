package y0

/**
 * The state of a data store: Uninitialized before the first read, Data the data read (value),
 * ReadFailed a failed read and Closed a closed store, each with its cause.
 */
sealed class DataStoreState

/**
 * Unwrapping collectors throw IllegalStateException here, since no value exists.
 */
object Uninitialized : DataStoreState()

class Data(@JvmField val value: Any?) : DataStoreState()

/**
 * When unwrapped, the cause is rethrown as is.
 */
class ReadFailed(@JvmField val cause: Throwable) : DataStoreState()

class Closed(@JvmField val cause: Throwable) : DataStoreState()
