package app.triggers

/**
 * Hands the telephony state holder's cell info changes to the cell trigger source. Equal for the
 * same source, so a source is listed once.
 */
data class CellularListener(private val trigger: ConditionTrigger) {
    /**
     * No cell info is passed on; the source is only told that it changed.
     */
    fun onCellInfoChanged() = trigger.m()
}
