package meteor.test.and.grade.internet.connection.speed.activities

/** Where the app chooser stands: its screen, the app picked so far, and its phase. */
class ChooserState(@JvmField val activity: AppChooserActivity) {
    @JvmField var selection: String? = null
    @JvmField var phase = AppChooserActivity.Phase.CHOOSING

    /** Picks [selection]; null clears the pick. */
    fun update(selection: String?) {
        // Only the pick changes; phase stays as it is.
        this.selection = selection
    }
}
