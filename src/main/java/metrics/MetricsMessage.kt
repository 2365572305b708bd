package metrics

/**
 * The client's metrics: the app they are for and how many events it dropped.
 */
class MetricsMessage(@JvmField val appNamespace: String, @JvmField val droppedEvents: Long)
