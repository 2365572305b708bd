package app.trigger

// The trigger types of the trigger conditions, each standing for the TriggerState it names.

enum class AudioCallState(private val state: TriggerState) {
    AUDIO_ON_CALL(TriggerState.AUDIO_ON_CALL),
    AUDIO_NOT_ON_CALL(TriggerState.AUDIO_NOT_ON_CALL),
    AUDIO_ON_TELEPHONY_CALL(TriggerState.AUDIO_ON_TELEPHONY_CALL),
    AUDIO_NOT_ON_TELEPHONY_CALL(TriggerState.AUDIO_NOT_ON_TELEPHONY_CALL),
    AUDIO_ON_VOIP_CALL(TriggerState.AUDIO_ON_VOIP_CALL),
    AUDIO_NOT_ON_VOIP_CALL(TriggerState.AUDIO_NOT_ON_VOIP_CALL);

    fun getTriggerType() = state
}

/** Standby buckets with their UsageStatsManager values. */
enum class AppStandbyBucket(private val rawValue: Int, private val state: TriggerState) {
    ACTIVE(10, TriggerState.APP_BUCKET_ACTIVE),
    WORKING_SET(20, TriggerState.APP_BUCKET_WORKING_SET),
    FREQUENT(30, TriggerState.APP_BUCKET_FREQUENT),
    RARE(40, TriggerState.APP_BUCKET_RARE),
    RESTRICTED(45, TriggerState.APP_BUCKET_RESTRICTED);

    fun getRawBucketValue() = rawValue
    fun getTriggerType() = state
}

enum class BatteryLevelState(private val state: TriggerState) {
    OK(TriggerState.BATTERY_OK),
    LOW(TriggerState.BATTERY_LOW);

    fun getTriggerType() = state
}

enum class CellTriggerType(private val state: TriggerState) {
    GSM_CELL(TriggerState.GSM_CELL),
    LTE_CELL(TriggerState.LTE_CELL),
    NR_CELL(TriggerState.NR_CELL),
    CDMA_CELL(TriggerState.CDMA_CELL),
    WCDMA_CELL(TriggerState.WCDMA_CELL);

    fun getTriggerType() = state
}

enum class CellularConnectedState(private val state: TriggerState) {
    CONNECTED(TriggerState.CELLULAR_CONNECTED),
    DISCONNECTED(TriggerState.CELLULAR_DISCONNECTED);

    fun getTriggerType() = state
}

enum class ConnectionChangedTriggerType(val triggerType: TriggerState) {
    CONNECTION_CHANGED(TriggerState.CONNECTION_CHANGED),
}

enum class LocationSettingsTriggerType(private val state: TriggerState) {
    LOCATION_ENABLED_MANDATORY(TriggerState.LOCATION_ENABLED_MANDATORY),
    LOCATION_ENABLED_OPTIONAL(TriggerState.LOCATION_ENABLED_OPTIONAL),
    LOCATION_DISABLED_MANDATORY(TriggerState.LOCATION_DISABLED_MANDATORY),
    LOCATION_DISABLED_OPTIONAL(TriggerState.LOCATION_DISABLED_OPTIONAL);

    fun getTriggerType() = state
}

enum class LocationTriggerType(private val state: TriggerState) {
    LOCATION_HAS_IMPROVED(TriggerState.LOCATION_HAS_IMPROVED),
    LOCATION_EXPIRED(TriggerState.LOCATION_EXPIRED);

    fun getTriggerType() = state
}

enum class NetworkBlockedTriggerType(private val state: TriggerState) {
    NETWORK_BLOCKED(TriggerState.NETWORK_BLOCKED),
    NETWORK_UNBLOCKED(TriggerState.NETWORK_UNBLOCKED);

    fun getTriggerType() = state
}

enum class NetworkConnectedTriggerType(private val state: TriggerState) {
    CONNECTED(TriggerState.NETWORK_CONNECTED),
    DISCONNECTED(TriggerState.NETWORK_DISCONNECTED);

    fun getTriggerType() = state
}

enum class NetworkGenerationTriggerType(private val state: TriggerState) {
    TWO_G_CONNECTED(TriggerState.TWO_G_CONNECTED),
    TWO_G_DISCONNECTED(TriggerState.TWO_G_DISCONNECTED),
    THREE_G_CONNECTED(TriggerState.THREE_G_CONNECTED),
    THREE_G_DISCONNECTED(TriggerState.THREE_G_DISCONNECTED),
    FOUR_G_CONNECTED(TriggerState.FOUR_G_CONNECTED),
    FOUR_G_DISCONNECTED(TriggerState.FOUR_G_DISCONNECTED),
    FIVE_G_CONNECTED(TriggerState.FIVE_G_CONNECTED),
    FIVE_G_DISCONNECTED(TriggerState.FIVE_G_DISCONNECTED),
    FIVE_G_AVAILABLE(TriggerState.FIVE_G_AVAILABLE),
    FIVE_G_MMWAVE_ENABLED(TriggerState.FIVE_G_MMWAVE_ENABLED),
    FIVE_G_MMWAVE_DISABLED(TriggerState.FIVE_G_MMWAVE_DISABLED),
    FIVE_G_STANDALONE_CONNECTED(TriggerState.FIVE_G_STANDALONE_CONNECTED),
    FIVE_G_STANDALONE_DISCONNECTED(TriggerState.FIVE_G_STANDALONE_DISCONNECTED);

    fun getTriggerType() = state
}

enum class PowerConnectedTriggerType(private val state: TriggerState) {
    CONNECTED(TriggerState.POWER_CONNECTED),
    DISCONNECTED(TriggerState.POWER_DISCONNECTED);

    fun getTriggerType() = state
}

enum class ScreenStateTriggerType(private val state: TriggerState) {
    SCREEN_ON(TriggerState.SCREEN_ON),
    SCREEN_OFF(TriggerState.SCREEN_OFF);

    fun getTriggerType() = state
}

enum class WifiConnectedTriggerType(val triggerType: TriggerState) {
    WIFI_CONNECTED(TriggerState.WIFI_CONNECTED),
    WIFI_CONNECTED_TO_SPECIFIC_NETWORK(TriggerState.WIFI_CONNECTED_TO_SSID),
    WIFI_DISCONNECTED(TriggerState.WIFI_DISCONNECTED),
}

enum class WifiOnTriggerType(private val state: TriggerState) {
    ON(TriggerState.WIFI_ON),
    OFF(TriggerState.WIFI_OFF);

    fun getTriggerType() = state
}

enum class WifiScanTriggerType(val triggerType: TriggerState) {
    WIFI_SCAN(TriggerState.WIFI_SCAN),
}
