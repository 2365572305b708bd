package app.collect

/** The elements a frozen list is copied from. */
typealias ElementSource = Iterable<Any>
