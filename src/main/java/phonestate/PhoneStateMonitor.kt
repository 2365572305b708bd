package phonestate

/** Follows the phone's telephony state. */
interface PhoneStateMonitor
