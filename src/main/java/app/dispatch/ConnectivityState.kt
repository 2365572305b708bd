package app.dispatch

import java.util.concurrent.ThreadFactory

/** The scheduler's setup: the tagger for its sockets' traffic and the factory of its threads. */
class ConnectivityState(@JvmField val trafficStatTagger: TrafficStatTagger?, @JvmField val threadFactory: ThreadFactory?)
