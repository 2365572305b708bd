package monitoring

import app.analytics.FirebaseAnalyticsProvider

/** The analytics tracker: events go to the analytics provider. */
class AnalyticsTracker {
    companion object {
        @JvmStatic
        fun trackEvent(screen: String, value: String, event: String) {
            // The provider takes the event before the value, the reverse of this method.
            FirebaseAnalyticsProvider.trackEvent(screen, event, value)
        }
    }
}
