package registration

import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState

/** Reads values a registration or service state keeps to itself. */
interface RegistrationReader {
    /**
     * Both return types are nullable, so callers must handle null.
     */
    fun regMccMnc(info: NetworkRegistrationInfo): Int?

    fun serviceStateValue(state: ServiceState): Int?
}
