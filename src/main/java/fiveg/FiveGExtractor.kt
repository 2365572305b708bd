package fiveg

import android.telephony.ServiceState
import config.FiveGSettings
import sdk.core.DeviceSdkInfo
import telephony.DisplayInfoReader
import telephony.PhysicalChannelReader
import telephony.ServiceStateReader

/**
 * Takes the 5G (NR) fields of a service state: its NR state (0 none, 1 restricted, 2 not
 * restricted, 3 connected), frequency range and NR availability. Where the state gives no range
 * or availability, the physical channels and the display info give them when the settings and
 * the SDK level allow.
 */
class FiveGExtractor(
    private val serviceStateReader: ServiceStateReader,
    private val deviceSdk: DeviceSdkInfo,
    private val displayInfoReader: DisplayInfoReader,
    private val physicalChannelReader: PhysicalChannelReader
) {
    @JvmField var nrState: Any? = null
    @JvmField var nrFrequencyRange: Any? = null
    @JvmField var nrAvailability: Any? = null

    fun extract(state: ServiceState, settings: FiveGSettings) {
        // This is null when the field is missing or is not a number.
        nrState = serviceStateReader.field(state, "NrState")?.toIntOrNull()
        // A range of 0 or less counts as unknown and falls back to the physical channels when the
        // settings and SDK level allow.
        nrFrequencyRange = serviceStateReader.field(state, "NrFrequencyRange")?.toIntOrNull()?.takeIf { it > 0 }
            ?: if (settings.usePhysicalChannels && deviceSdk.isAndroid12OrLater()) physicalChannelReader.nrFrequencyRange() else null
        // Anything but "true" or "false", null included, falls back to the display info.
        nrAvailability = when (serviceStateReader.field(state, "isNrAvailable")) {
            "true" -> 1
            "false" -> 0
            else -> if (settings.useDisplayInfo && deviceSdk.isAndroid11OrLater()) displayInfoReader.nrAvailability() else null
        }
    }
}
