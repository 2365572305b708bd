package telephonystate

/** How often the telephony monitors poll what the system doesn't push. */
class PollingPolicy
