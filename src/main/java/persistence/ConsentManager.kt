package persistence

import storage.Storage

/** The consent manager, kept in the SDK's storage. */
class ConsentManager(@JvmField val storage: Storage)
