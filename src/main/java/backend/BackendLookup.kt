package backend

/** The transport backends, looked up by name. */
interface BackendLookup
