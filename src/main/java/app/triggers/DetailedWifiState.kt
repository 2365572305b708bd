/*
 * Immutable record of a Wi-Fi state and its detailed state, taken at a given time.
 */
package app.triggers

data class DetailedWifiState(val time: Long, val state: String, val detailedState: String)
