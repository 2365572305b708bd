package database

/** A table of the SDK's database, numbered by [kind]. */
class DatabaseTable(val kind: Int)
