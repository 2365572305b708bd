package app.datastore

/** The session preferences store whose stored preferences DataStoreFlowCollector kind 0 maps. */
class PreferencesStore
