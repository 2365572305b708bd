package app.common

/** The player's source of time. */
typealias PlayerClock = androidx.media3.common.util.Clock
