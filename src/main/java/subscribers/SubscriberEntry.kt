package subscribers

/** A registered sessions subscriber. */
class SubscriberEntry(val subscriber: SessionSubscriber)

/** A library that hears of sessions (a crash reporter hands itself in); it may turn collection off. */
interface SessionSubscriber {
    /**
     * False means the subscriber wants no session data collected.
     */
    fun isDataCollectionEnabled(): Boolean
}
