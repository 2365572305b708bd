package app.connectivity

/**
 * A raw network event that the stabiliser settles before the trigger sources watching it fire.
 */
enum class NetworkEvent {
    CONNECTIVITY_CHANGE_UPDATED,
    CELLULAR_CONNECTED_STATE_UPDATED,
    WIFI_CONNECTED_STATE_UPDATED,
}
