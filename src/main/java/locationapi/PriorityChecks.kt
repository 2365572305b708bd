package locationapi

/**
 * Checks a location request priority against the four that exist.
 */
object PriorityChecks {
    @JvmStatic
    fun validate(priority: Int) {
        // Any other value, zero included, throws IllegalArgumentException with the message below.
        require(priority == 100 || priority == 102 || priority == 104 || priority == 105) {
            "priority $priority must be a Priority.PRIORITY_* constant"
        }
    }
}
