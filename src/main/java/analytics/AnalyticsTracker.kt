package analytics

/** The app's analytics tracker, the one in the DI container. */
typealias AnalyticsTracker = monitoring.Monitor
