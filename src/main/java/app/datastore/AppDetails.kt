package app.datastore

/** The app that the sessions settings are fetched for: its Firebase app id and Android details. */
class AppDetails(val appId: String, val androidDetails: AndroidDetails)

/** The app's version code (build version) and version name (display version). */
class AndroidDetails(val buildVersion: String, val displayVersion: String)
