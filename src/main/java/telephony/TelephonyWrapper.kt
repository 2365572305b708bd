package telephony

import android.telephony.TelephonyManager

/** The SDK's handle on the telephony service. */
class TelephonyWrapper(val telephonyManager: TelephonyManager)
