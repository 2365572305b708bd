package appstatus

/** The app status collection mode, stored as its value. */
enum class JobData(val value: Int) {
    OFF(0),
    ON(1);

    /**
     * An unknown stored value falls back to OFF instead of throwing.
     */
    companion object {
        /** An unknown value gives OFF. */
        @JvmStatic
        fun fromValue(value: Int): JobData = entries.firstOrNull { it.value == value } ?: OFF
    }
}
