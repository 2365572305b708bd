package androidx.media3.common

/** The set of event flags of one round of player events. */
typealias o_2 = FlagSet
