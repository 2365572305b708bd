package options

/** Feature flags of a session: collect reports, collect ANRs, collect build ids. */
data class SessionOptions(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)
