/*
 * Maps each condition-specific trigger enum onto a TriggerState. The first seven enums find their
 * state by name through TriggerState.valueOf, so every one of their constants needs a TriggerState
 * constant spelled exactly the same. The rest carry their state as a constructor argument, so
 * their names are free. Of those, the last three expose the state as the property triggerType
 * rather than through getTriggerType().
 */
package app.trigger

// The trigger types of the trigger conditions, each standing for one TriggerState: the one of its
// own name, or the one it is given.

enum class AudioCallState {
    AUDIO_ON_CALL, AUDIO_NOT_ON_CALL, AUDIO_ON_TELEPHONY_CALL, AUDIO_NOT_ON_TELEPHONY_CALL, AUDIO_ON_VOIP_CALL, AUDIO_NOT_ON_VOIP_CALL;

    /**
     * valueOf runs on each call and throws IllegalArgumentException when TriggerState has no
     * constant of this name; AUDIO_ON_CALL, for instance, resolves to TriggerState.AUDIO_ON_CALL.
     */
    fun getTriggerType() = TriggerState.valueOf(name)
}

enum class CellTriggerType {
    GSM_CELL, LTE_CELL, NR_CELL, CDMA_CELL, WCDMA_CELL;

    fun getTriggerType() = TriggerState.valueOf(name)
}

enum class LocationSettingsTriggerType {
    LOCATION_ENABLED_MANDATORY, LOCATION_ENABLED_OPTIONAL, LOCATION_DISABLED_MANDATORY, LOCATION_DISABLED_OPTIONAL;

    fun getTriggerType() = TriggerState.valueOf(name)
}

enum class LocationTriggerType {
    LOCATION_HAS_IMPROVED, LOCATION_EXPIRED;

    fun getTriggerType() = TriggerState.valueOf(name)
}

enum class NetworkBlockedTriggerType {
    NETWORK_BLOCKED, NETWORK_UNBLOCKED;

    fun getTriggerType() = TriggerState.valueOf(name)
}

enum class NetworkGenerationTriggerType {
    /**
     * A new constant here also needs a TriggerState constant of the same name, or getTriggerType()
     * throws for it.
     */
    TWO_G_CONNECTED, TWO_G_DISCONNECTED, THREE_G_CONNECTED, THREE_G_DISCONNECTED, FOUR_G_CONNECTED, FOUR_G_DISCONNECTED,
    FIVE_G_CONNECTED, FIVE_G_DISCONNECTED, FIVE_G_AVAILABLE, FIVE_G_MMWAVE_ENABLED, FIVE_G_MMWAVE_DISABLED,
    FIVE_G_STANDALONE_CONNECTED, FIVE_G_STANDALONE_DISCONNECTED;

    fun getTriggerType() = TriggerState.valueOf(name)
}

enum class ScreenStateTriggerType {
    SCREEN_ON, SCREEN_OFF;

    fun getTriggerType() = TriggerState.valueOf(name)
}

/** Standby buckets with their UsageStatsManager values. */
enum class AppStandbyBucket(private val rawValue: Int, private val state: TriggerState) {
    /**
     * RESTRICTED, for example, gives 45 from getRawBucketValue() and APP_BUCKET_RESTRICTED from
     * getTriggerType(). The raw values are not contiguous, so a bucket cannot be found from a raw
     * value by its ordinal.
     */
    ACTIVE(10, TriggerState.APP_BUCKET_ACTIVE),
    WORKING_SET(20, TriggerState.APP_BUCKET_WORKING_SET),
    FREQUENT(30, TriggerState.APP_BUCKET_FREQUENT),
    RARE(40, TriggerState.APP_BUCKET_RARE),
    RESTRICTED(45, TriggerState.APP_BUCKET_RESTRICTED);

    fun getRawBucketValue() = rawValue
    fun getTriggerType() = state
}

enum class BatteryLevelState(private val state: TriggerState) {
    OK(TriggerState.BATTERY_OK), LOW(TriggerState.BATTERY_LOW);

    fun getTriggerType() = state
}

enum class CellularConnectedState(private val state: TriggerState) {
    CONNECTED(TriggerState.CELLULAR_CONNECTED), DISCONNECTED(TriggerState.CELLULAR_DISCONNECTED);

    fun getTriggerType() = state
}

enum class NetworkConnectedTriggerType(private val state: TriggerState) {
    CONNECTED(TriggerState.NETWORK_CONNECTED), DISCONNECTED(TriggerState.NETWORK_DISCONNECTED);

    fun getTriggerType() = state
}

enum class PowerConnectedTriggerType(private val state: TriggerState) {
    CONNECTED(TriggerState.POWER_CONNECTED), DISCONNECTED(TriggerState.POWER_DISCONNECTED);

    fun getTriggerType() = state
}

enum class WifiOnTriggerType(private val state: TriggerState) {
    ON(TriggerState.WIFI_ON), OFF(TriggerState.WIFI_OFF);

    fun getTriggerType() = state
}

enum class ConnectionChangedTriggerType(val triggerType: TriggerState) {
    CONNECTION_CHANGED(TriggerState.CONNECTION_CHANGED),
}

enum class WifiConnectedTriggerType(val triggerType: TriggerState) {
    WIFI_CONNECTED(TriggerState.WIFI_CONNECTED),
    /**
     * Its name differs from its state, WIFI_CONNECTED_TO_SSID, so looking the state up by name
     * would fail for this constant; the state is passed in directly instead.
     */
    WIFI_CONNECTED_TO_SPECIFIC_NETWORK(TriggerState.WIFI_CONNECTED_TO_SSID),
    WIFI_DISCONNECTED(TriggerState.WIFI_DISCONNECTED),
}

enum class WifiScanTriggerType(val triggerType: TriggerState) {
    WIFI_SCAN(TriggerState.WIFI_SCAN),
}
