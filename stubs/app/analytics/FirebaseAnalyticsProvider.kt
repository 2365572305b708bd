package app.analytics

/**
 * Stand-in for the Firebase Analytics service, which can't be had here: it keeps the events it is
 * given (screen, event, value), in order.
 */
object FirebaseAnalyticsProvider {
    @JvmField val events = ArrayList<List<String>>()

    @JvmStatic
    fun trackEvent(screen: String, event: String, value: String) {
        synchronized(events) { events.add(listOf(screen, event, value)) }
    }
}
