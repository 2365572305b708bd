package app.radio

import android.telephony.ServiceState

/**
 * Reads the NR frequency range of a service state.
 */
class NrStateReader(private val ratParser: RatParser) {
    /**
     * Null for a null state, or when the dump has no frequency range field.
     */
    fun read(serviceState: ServiceState?): Int? =
        serviceState?.let { ratParser.parse(it.toString(), RatParser.secondaryPattern) }
}
