package events

/** The system events the SDK listens for. */
enum class EventType {
    /**
     * Ordinals do not follow SystemEventListener's kinds: RADIO_STATE is ordinal 4 but kind 1.
     */
    BATTERY_STATE,
    DEVICE_SHUTDOWN,
    POWER_STATE,
    SCREEN_STATE,
    RADIO_STATE,
    WIFI_SCAN,
}
