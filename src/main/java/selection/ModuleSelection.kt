package selection

/** A subscription's local value (TA), remote value (STRESS_LEVEL) and their order. */
class ModuleSelection {
    /**
     * Plain fields with no accessors, read and written directly.
     */
    @JvmField
    var TA = 0

    @JvmField
    var STRESS_LEVEL = 0

    @JvmField
    var SORT_ORDER = 0
}
