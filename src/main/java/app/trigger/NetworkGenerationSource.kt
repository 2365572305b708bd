/*
 * Feeds the network-generation triggers. It holds a fixed trigger category and thirteen watched
 * TriggerState values, and returns them and the current callback through u, v and t. F stores the
 * callback and registers this object with NetworkStateRepository when the callback is non-null, or
 * unregisters it when the callback is null, so capability changes reach onCapabilitiesChanged only
 * while registered. TriggerCondition reads isFiveGActive for the mmWave states.
 */
package app.trigger

import android.net.Network
import android.net.NetworkCapabilities

import androidx.media3.common.f

import app.config.ConfigSource
import app.core.CarrierConfigReader
import sdk.core.DeviceSdkInfo
import app.network.NetworkCallbackListener
import app.radio.NrStateReader
import app.radio.RatParser
import app.network.NetworkStateRepository
import app.task.TaskCallback
import app.telephony.TelephonyMonitor
import app.telephony.TelephonyStateHolder

class NetworkGenerationSource(@JvmField val telephony: TelephonyMonitor, @JvmField val networkStateRepository: NetworkStateRepository) :
    f(), NetworkCallbackListener{

    @JvmField
    val triggerType: TriggerCategory
    @JvmField
    val watchedStates: List<TriggerState>

    @JvmField
    var listener: TaskCallback? = null

    init {
        triggerType = TriggerCategory.NETWORK_GENERATION_TRIGGER
        watchedStates = listOf(
            TriggerState.FIVE_G_CONNECTED, TriggerState.FIVE_G_AVAILABLE, TriggerState.FIVE_G_DISCONNECTED,
            TriggerState.FIVE_G_MMWAVE_DISABLED, TriggerState.FIVE_G_MMWAVE_ENABLED, TriggerState.FIVE_G_STANDALONE_CONNECTED,
            TriggerState.FIVE_G_STANDALONE_DISCONNECTED, TriggerState.FOUR_G_CONNECTED, TriggerState.FOUR_G_DISCONNECTED,
            TriggerState.THREE_G_CONNECTED, TriggerState.THREE_G_DISCONNECTED, TriggerState.TWO_G_CONNECTED,
            TriggerState.TWO_G_DISCONNECTED
        )
    }

    /**
     * The field is set before registering, so the callback is already in place for any change that
     * follows; passing null both clears it and unregisters.
     */
    override fun F(listener: TaskCallback?) {
        this.listener = listener
        if(listener == null) {
            networkStateRepository.unregister(this)
        } else {
            networkStateRepository.register(this)
        }
    }



    // Checks the service state and display info for signs of 5G mmWave.
    fun isFiveGActive(): Boolean {
        // Runs four tests in order and returns true at the first match. A missing state holder,
        // service state or display info makes a test fail rather than throw, but the non-null
        // casts on ecqResults members throw if a member is null or of another type.
        val h = telephony.ecqResults
        val ratParser = h.ratParser as RatParser
        val stateHolder = h.telephonyStateHolder as TelephonyStateHolder?
        val service = stateHolder?.serviceState
        val serviceStateDump = service?.toString()
        val pattern1 = if (serviceStateDump == null) null else ratParser.parse(serviceStateDump, RatParser.primaryPattern)
        val isFiveGStandalone = pattern1 == 2
        if (isFiveGStandalone) return true

        // On Android 12 or later NrStateReader gets the service state even when it is null; older
        // releases parse the service-state text with the secondary pattern instead.
        val patternSecondary = if ((h.sdkInfo as DeviceSdkInfo).isAndroid12OrLater()) {
            (h.nrStateReader as NrStateReader).read(stateHolder?.serviceState)
        } else {
            val currentService = stateHolder?.serviceState
            if (currentService == null) null else ratParser.parse(currentService.toString(), RatParser.secondaryPattern)
        }
        val isNrConnected = patternSecondary == 4
        if (isNrConnected) return true
        val display = stateHolder?.displayInfo
        val isCommercial = display != null && display.overrideNetworkType == 4
        if (isCommercial) return true
        // The last test needs both the carrier setting and an override type of 5, and is skipped
        // when there is no state holder.
        val isSa = ((h.configSource as ConfigSource).carrierConfig as CarrierConfigReader).settings.nrSettings.nrAdvancedMode == 0
        if (isSa && stateHolder != null) {
            val displayNowcast = stateHolder.displayInfo
            val isNsa = displayNowcast != null && displayNowcast.overrideNetworkType == 5
            if (isNsa) return true
        }
        return false
    }


    /**
     * The network and capabilities are ignored, so every change is handled the same way.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        m()
    }

    override fun t(): TaskCallback? {
        return listener
    }

    override fun u(): TriggerCategory {
        return triggerType
    }

    override fun v(): List<TriggerState> {
        return watchedStates
    }

}
