package app.dispatch

/** A service state as the SDK stores it: the registration state and the 5G (NR) fields. */
class ServiceStateInfo {
    /**
     * Null means no value was stored for that field.
     */
    var state: Int? = null
    var nrState: Int? = null
    var nrFrequencyRange: Int? = null
    var nrAvailability: Int? = null
}
