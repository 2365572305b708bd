/*
 * Evaluates one trigger condition against live device state. Each constructor pairs a selector
 * enum with a source object that can answer it, records the selector's TriggerState and fixes a
 * kind number from 0 to 12. isSatisfied switches on that number and casts the stored fields back.
 * It then queries the standby bucket, audio mode, battery, cells, connection state, location, the
 * blocked flag, network generation, charging, screen or Wi-Fi. Every result is computed afresh on
 * each call, and only the constructor's choices are kept.
 */
package app.trigger

import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.telephony.CellIdentityNr
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma

import app.trigger.base.BaseTrigger
import app.triggers.AudioModeTrigger
import app.triggers.CellularWifiTrigger
import app.triggers.ConditionTrigger
import app.triggers.LocationDataSource
import app.triggers.LocationSettingsDataSource
import app.triggers.NetworkTrigger
import app.triggers.PowerOrBatteryTrigger
import app.connection.ConnectionState
import app.core.LocationEnabledState
import app.system.SystemServiceHolder
import app.telephony.TelephonyMonitor
import results.EcqResultsRepository
import app.network.NetworkStateRepository
import app.cellular.NetworkGeneration
import app.radio.NrState
import app.task.Task

class TriggerCondition : BaseTrigger {

    // Selects which kind of trigger condition this instance evaluates.
    @JvmField
    val kind: Int
    /**
     * Set once from the selector's getTriggerType and returned unchanged by getTriggerType.
     */
    @JvmField
    val triggerState: TriggerState
    /**
     * Holds the selector enum for every kind except 0, where it holds the ConditionTrigger.
     * isSatisfied casts it according to kind, so each constructor's pairing must match its branch.
     */
    @JvmField
    val triggerType: Any
    /**
     * Holds the source object for every kind except 0, where it holds the AppStandbyBucket value.
     */
    @JvmField
    val dataSource: Any

    /**
     * Each constructor fixes its own kind number, and that number picks the branch of isSatisfied.
     * A new constructor needs a new number and a new branch, since a number without a branch of
     * its own falls into the final Wi-Fi branch.
     */
    constructor(audioStateTriggerType: AudioCallState, dataSource: AudioModeTrigger) : super(dataSource) {
        this.kind = 1
        this.triggerType = audioStateTriggerType
        this.dataSource = dataSource
        this.triggerState = audioStateTriggerType.getTriggerType()
    }

    constructor(networkBlockedTriggerType: NetworkBlockedTriggerType, dataSource: NetworkBlockedTrigger) : super(dataSource) {
        this.kind = 7
        this.triggerType = networkBlockedTriggerType
        this.dataSource = dataSource
        this.triggerState = networkBlockedTriggerType.getTriggerType()
    }

    constructor(cellularConnectedTriggerType: CellularConnectedState, dataSource: CellularWifiTrigger) : super(dataSource) {
        this.kind = 4
        this.triggerType = cellularConnectedTriggerType
        this.dataSource = dataSource
        this.triggerState = cellularConnectedTriggerType.getTriggerType()
    }

    constructor(wifiOnTriggerType: WifiOnTriggerType, dataSource: ConditionTrigger) : super(dataSource) {
        this.kind = 12
        this.triggerType = wifiOnTriggerType
        this.dataSource = dataSource
        this.triggerState = wifiOnTriggerType.getTriggerType()
    }

    constructor(screenStateTriggerType: ScreenStateTriggerType, dataSource: ConditionTrigger) : super(dataSource) {
        this.kind = 11
        this.triggerType = screenStateTriggerType
        this.dataSource = dataSource
        this.triggerState = screenStateTriggerType.getTriggerType()
    }

    constructor(powerConnectedTriggerType: PowerConnectedTriggerType, dataSource: PowerOrBatteryTrigger) : super(dataSource) {
        this.kind = 10
        this.triggerType = powerConnectedTriggerType
        this.dataSource = dataSource
        this.triggerState = powerConnectedTriggerType.getTriggerType()
    }

    constructor(locationTriggerType: LocationTriggerType, dataSource: LocationDataSource) : super(dataSource) {
        this.kind = 6
        this.triggerType = locationTriggerType
        this.dataSource = dataSource
        this.triggerState = locationTriggerType.getTriggerType()
    }

    constructor(locationSettingsTriggerType: LocationSettingsTriggerType, dataSource: LocationSettingsDataSource) : super(dataSource) {
        this.kind = 5
        this.triggerType = locationSettingsTriggerType
        this.dataSource = dataSource
        this.triggerState = locationSettingsTriggerType.getTriggerType()
    }

    constructor(networkGenerationTriggerType: NetworkGenerationTriggerType, dataSource: NetworkGenerationSource) : super(dataSource) {
        this.kind = 9
        this.triggerType = networkGenerationTriggerType
        this.dataSource = dataSource
        this.triggerState = networkGenerationTriggerType.getTriggerType()
    }

    constructor(networkConnectedTriggerType: NetworkConnectedTriggerType, dataSource: NetworkTrigger) : super(dataSource) {
        this.kind = 8
        this.triggerType = networkConnectedTriggerType
        this.dataSource = dataSource
        this.triggerState = networkConnectedTriggerType.getTriggerType()
    }

    constructor(cellTriggerType: CellTriggerType, dataSource: ConditionTrigger) : super(dataSource) {
        this.kind = 3
        this.triggerType = cellTriggerType
        this.dataSource = dataSource
        this.triggerState = cellTriggerType.getTriggerType()
    }

    /**
     * Arguments come in the reverse order from the other constructors, and the fields are swapped
     * to match: the source goes to triggerType and the bucket to dataSource, while super still
     * receives the source.
     */
    constructor(dataSource: ConditionTrigger, appStandbyBucketTriggerType: AppStandbyBucket) : super(dataSource) {
        this.kind = 0
        this.triggerType = dataSource
        this.dataSource = appStandbyBucketTriggerType
        this.triggerState = appStandbyBucketTriggerType.getTriggerType()
    }

    constructor(batteryStateTriggerType: BatteryLevelState, dataSource: PowerOrBatteryTrigger) : super(dataSource) {
        this.kind = 2
        this.triggerType = batteryStateTriggerType
        this.dataSource = dataSource
        this.triggerState = batteryStateTriggerType.getTriggerType()
    }


    override fun getTriggerType(): TriggerState {
        return triggerState
    }

    /**
     * Every branch casts the fields to the types its constructor stored and reads current state,
     * so two calls can give different answers.
     */
    override fun isSatisfied(task: Task): Boolean {
        return when (kind) {
            0 -> {
                val source = triggerType as ConditionTrigger
                val rawBucketValue = (dataSource as AppStandbyBucket).getRawBucketValue()
                val bucket = (source.provider as EcqResultsRepository).getStandbyBucket()
                // A null bucket passes. Otherwise, with a raw threshold of 20, bucket 10 passes
                // and bucket 30 fails.
                bucket == null || bucket.toInt() <= rawBucketValue
            }
            1 -> {
                val audioManager = (dataSource as AudioModeTrigger).audioManager
                // Ringtone, in call, call screening or call redirect
                val mode = audioManager.mode
                val onTelephonyMode = mode == 1 || mode == 2 || mode == 4 || mode == 5
                // Ringtone, communication redirect, in communication or call screening
                val mode1 = audioManager.mode
                // onCall is the union of both mode sets, so any mode from 1 to 6 counts. For
                // example, mode 3 makes onCall and onVoipCall true but onTelephonyCall false, and
                // mode 0 makes all three false.
                val onCall = onTelephonyMode or (mode1 == 1 || mode1 == 6 || mode1 == 3 || mode1 == 4)
                // The mode is read again for each flag, so each flag comes from its own read.
                val mode2 = audioManager.mode
                val onTelephonyCall = mode2 == 1 || mode2 == 2 || mode2 == 4 || mode2 == 5
                val mode3 = audioManager.mode
                val onVoipCall = mode3 == 1 || mode3 == 6 || mode3 == 3 || mode3 == 4
                when (triggerType as AudioCallState) {
                    AudioCallState.AUDIO_ON_CALL -> onCall
                    AudioCallState.AUDIO_NOT_ON_CALL -> !onCall
                    AudioCallState.AUDIO_ON_TELEPHONY_CALL -> onTelephonyCall
                    AudioCallState.AUDIO_NOT_ON_TELEPHONY_CALL -> !onTelephonyCall
                    AudioCallState.AUDIO_ON_VOIP_CALL -> onVoipCall
                    AudioCallState.AUDIO_NOT_ON_VOIP_CALL -> !onVoipCall
                }
            }
            2 -> {
                val source = dataSource as PowerOrBatteryTrigger
                val batteryStateTriggerType = triggerType as BatteryLevelState
                val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
                // Registering a null receiver returns the current sticky battery intent without
                // leaving a receiver registered.
                val intent = source.context.registerReceiver(null, filter)
                // A missing intent or missing extras default to 1, giving 100 percent. Level 30
                // with scale 200 gives 15.0, which counts as low.
                val batteryPercent = (intent?.getIntExtra("level", 1) ?: 1) * 100f /
                        (intent?.getIntExtra("scale", 1) ?: 1)
                // OK needs strictly more than 15 percent, and any other value is the low case,
                // which is 15 or below.
                if (batteryStateTriggerType == BatteryLevelState.OK) batteryPercent > 15.0f else batteryPercent <= 15.0f
            }
            3 -> {
                val source = dataSource as ConditionTrigger
                // The list checks are true if any reported cell has the matching class, and an
                // empty list gives false.
                when (triggerType as CellTriggerType) {
                    CellTriggerType.LTE_CELL -> {
                        (source.provider as TelephonyMonitor).getAllCellInfo().any { it is CellInfoLte }
                    }
                    CellTriggerType.NR_CELL -> {
                        val telephonyMonitor = source.provider as TelephonyMonitor
                        // Both bounds are inclusive and compared as Long against the cell's
                        // nrarfcn.
                        val range = telephonyMonitor.nrArfcnRange
                        for (info in telephonyMonitor.getAllCellInfo()) {
                            // Before Android 10 no cell passes this test, so NR_CELL is false
                            // there.
                            if (telephonyMonitor.deviceSdk.isAndroid10OrLater() && info is CellInfoNr) {
                                val lower = range.lower
                                val upper = range.upper
                                // No configured range accepts any NR cell
                                if (lower == 0L && upper == 0L) {
                                    // This return leaves isSatisfied at once for the first NR cell
                                    // found when the range is 0 to 0.
                                    return true
                                }
                                val nr = info.cellIdentity as CellIdentityNr
                                val arfcn = nr.nrarfcn.toLong()
                                // For example, the range 620000..680000 and nrarfcn 632628 match.
                                if (range.lower <= arfcn && arfcn <= upper) {
                                    return true
                                }
                            }
                        }
                        // Reached when no cell matched, including when the list is empty.
                        false
                    }
                    CellTriggerType.GSM_CELL -> {
                        (source.provider as TelephonyMonitor).getAllCellInfo().any { it is CellInfoGsm }
                    }
                    CellTriggerType.CDMA_CELL -> {
                        (source.provider as TelephonyMonitor).getAllCellInfo().any { it is CellInfoCdma }
                    }
                    CellTriggerType.WCDMA_CELL -> {
                        (source.provider as TelephonyMonitor).getAllCellInfo().any { it is CellInfoWcdma }
                    }
                }
            }
            4 -> {
                val source = dataSource as CellularWifiTrigger
                if ((triggerType as CellularConnectedState) == CellularConnectedState.CONNECTED) {
                    // Only the exact CONNECTED or DISCONNECTED state matches, so any other
                    // ConnectionState makes both selectors false.
                    source.repository.getConnectionState(0, 0) == ConnectionState.CONNECTED
                } else {
                    source.repository.getConnectionState(0, 0) == ConnectionState.DISCONNECTED
                }
            }
            5 -> {
                val source = dataSource as LocationSettingsDataSource
                when (triggerType as LocationSettingsTriggerType) {
                    // Only the mandatory variants depend on the setting, and the optional ones
                    // always pass.
                    LocationSettingsTriggerType.LOCATION_ENABLED_MANDATORY ->
                        (source.locationSettings.state as LocationEnabledState).enabled
                    LocationSettingsTriggerType.LOCATION_ENABLED_OPTIONAL,
                    LocationSettingsTriggerType.LOCATION_DISABLED_OPTIONAL -> true
                    LocationSettingsTriggerType.LOCATION_DISABLED_MANDATORY ->
                        !(source.locationSettings.state as LocationEnabledState).enabled
                }
            }
            6 -> {
                val source = dataSource as LocationDataSource
                when (triggerType as LocationTriggerType) {
                    // The two selectors are exact complements of one hasLocationImproved call on
                    // the task being checked.
                    LocationTriggerType.LOCATION_HAS_IMPROVED -> source.hasLocationImproved(task)
                    LocationTriggerType.LOCATION_EXPIRED -> !source.hasLocationImproved(task)
                }
            }
            7 -> {
                val source = dataSource as NetworkBlockedTrigger
                val shouldExecute: Boolean? = when (triggerType as NetworkBlockedTriggerType) {
                    // lastBlocked may be null. Then NETWORK_BLOCKED gives false and
                    // NETWORK_UNBLOCKED gives true, since null != true.
                    NetworkBlockedTriggerType.NETWORK_BLOCKED -> source.lastBlocked
                    NetworkBlockedTriggerType.NETWORK_UNBLOCKED -> source.lastBlocked != true
                }
                shouldExecute == true
            }
            8 -> {
                val repository = (dataSource as NetworkTrigger).repository
                repository.getConnectionState(0, 0)
                repository.getConnectionState(1, 1)
                // CONNECTED needs either pair to report CONNECTED, while DISCONNECTED needs both
                // to report DISCONNECTED. A state other than these two on one side fails
                // DISCONNECTED, and fails CONNECTED unless the other side is CONNECTED.
                when (triggerType as NetworkConnectedTriggerType) {
                    NetworkConnectedTriggerType.CONNECTED ->
                        repository.getConnectionState(1, 1) == ConnectionState.CONNECTED ||
                                repository.getConnectionState(0, 0) == ConnectionState.CONNECTED
                    NetworkConnectedTriggerType.DISCONNECTED ->
                        repository.getConnectionState(0, 0) == ConnectionState.DISCONNECTED &&
                                repository.getConnectionState(1, 1) == ConnectionState.DISCONNECTED
                }
            }
            9 -> {
                val source = dataSource as NetworkGenerationSource
                when (triggerType as NetworkGenerationTriggerType) {
                    // Each CONNECTED selector compares the current generation with one value, and
                    // its DISCONNECTED twin is the exact negation, so every generation satisfies
                    // exactly one selector of each pair.
                    NetworkGenerationTriggerType.TWO_G_CONNECTED ->
                        source.telephony.getNetworkGeneration() == NetworkGeneration.TWO_G
                    NetworkGenerationTriggerType.TWO_G_DISCONNECTED ->
                        source.telephony.getNetworkGeneration() != NetworkGeneration.TWO_G
                    NetworkGenerationTriggerType.THREE_G_CONNECTED ->
                        source.telephony.getNetworkGeneration() == NetworkGeneration.THREE_G
                    NetworkGenerationTriggerType.THREE_G_DISCONNECTED ->
                        source.telephony.getNetworkGeneration() != NetworkGeneration.THREE_G
                    NetworkGenerationTriggerType.FOUR_G_CONNECTED ->
                        source.telephony.getNetworkGeneration() == NetworkGeneration.FOUR_G
                    NetworkGenerationTriggerType.FOUR_G_DISCONNECTED ->
                        source.telephony.getNetworkGeneration() != NetworkGeneration.FOUR_G
                    NetworkGenerationTriggerType.FIVE_G_CONNECTED ->
                        source.telephony.getNetworkGeneration() == NetworkGeneration.FIVE_G
                    NetworkGenerationTriggerType.FIVE_G_DISCONNECTED ->
                        source.telephony.getNetworkGeneration() != NetworkGeneration.FIVE_G
                    NetworkGenerationTriggerType.FIVE_G_AVAILABLE -> {
                        val telephonyMonitor = source.telephony
                        val ecqResults = telephonyMonitor.ecqResults
                        val networkType = telephonyMonitor.getNetworkType()
                        val nrState = ecqResults.getNrState()
                        // True if the NR state equals either listed NrState value, or if the
                        // current network type maps to FIVE_G.
                        nrState == NrState.NOT_RESTRICTED.getNrValue() ||
                                nrState == NrState.CONNECTED.getNrValue() ||
                                ecqResults.networkGenerationFor(networkType) == NetworkGeneration.FIVE_G
                    }
                    // Both mmWave selectors rest on the ordered checks in
                    // NetworkGenerationSource.isFiveGActive and are exact opposites.
                    NetworkGenerationTriggerType.FIVE_G_MMWAVE_ENABLED -> source.isFiveGActive()
                    NetworkGenerationTriggerType.FIVE_G_MMWAVE_DISABLED -> !source.isFiveGActive()
                    NetworkGenerationTriggerType.FIVE_G_STANDALONE_CONNECTED -> {
                        val telephonyMonitor = source.telephony
                        // Network type 20 is NR
                        telephonyMonitor.getNetworkType() == 20 && telephonyMonitor.deviceSdk.isAndroid10OrLater()
                    }
                    // Exact negation of the standalone test, so it is always true before Android
                    // 10.
                    NetworkGenerationTriggerType.FIVE_G_STANDALONE_DISCONNECTED -> {
                        val telephonyMonitor = source.telephony
                        !(telephonyMonitor.getNetworkType() == 20 && telephonyMonitor.deviceSdk.isAndroid10OrLater())
                    }
                }
            }
            10 -> {
                val source = dataSource as PowerOrBatteryTrigger
                // Only isCharging decides, and any value other than CONNECTED gives its negation.
                if ((triggerType as PowerConnectedTriggerType) == PowerConnectedTriggerType.CONNECTED) {
                    source.isCharging()
                } else {
                    !source.isCharging()
                }
            }
            11 -> {
                val source = dataSource as ConditionTrigger
                // The screen state is read from SystemServiceHolder again on each call.
                when (triggerType as ScreenStateTriggerType) {
                    ScreenStateTriggerType.SCREEN_ON -> {
                        val screenOn: Boolean = (source.provider as SystemServiceHolder).isScreenOn()
                        screenOn
                    }
                    ScreenStateTriggerType.SCREEN_OFF -> {
                        val screenOn: Boolean = (source.provider as SystemServiceHolder).isScreenOn()
                        !screenOn
                    }
                }
            }
            else -> {
                // Kind 12 reaches this branch because it has no number of its own above. The casts
                // assume the Wi-Fi constructor's types.
                val source = dataSource as ConditionTrigger
                // The WifiManager comes from the repository's systemService, and the cast throws
                // if that holds another service.
                val wifiManager = (source.provider as NetworkStateRepository).systemService as WifiManager
                // Any value other than ON is treated as the off case.
                if ((triggerType as WifiOnTriggerType) == WifiOnTriggerType.ON) {
                    wifiManager.isWifiEnabled
                } else {
                    !wifiManager.isWifiEnabled
                }
            }
        }
    }


}
