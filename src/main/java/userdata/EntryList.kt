package userdata

/** The entries recorded for a session; a new session starts with none. */
class EntryList
