package repository

import events.Bus

/** The connectivity observer, on the event bus. */
class Repository(@JvmField val bus: Bus)
