package repository

import events.Bus

/** The connectivity observer, on the event bus. */
class ConnectivityObserver(@JvmField val bus: Bus)
