package servicestate

import android.telephony.ServiceState
import registration.RegistrationReader

/** Reads a service state's value through its registration infos: the first one the reader gives. */
object ServiceStateReader {
    /**
     * Null when there are no registration infos or the reader returns null for each.
     */
    @JvmStatic
    fun read(reader: RegistrationReader, state: ServiceState): Int? =
        state.networkRegistrationInfoList.firstNotNullOfOrNull { reader.regMccMnc(it) }
}
