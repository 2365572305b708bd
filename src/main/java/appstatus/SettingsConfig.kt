package appstatus

/** The app status settings: data cap in kilobytes, period in days, and mode. */
data class SettingsConfig(val kilobytes: Long, val days: Long, val appStatusMode: JobData)
