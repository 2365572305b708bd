package app.dispatch

/** Tags the traffic of the SDK's sockets. */
class TrafficStatTagger
