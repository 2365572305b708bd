package context

/** Holds the application context for the parts built later. */
class ContextHolder(@JvmField val context: Any?)
