package app.radio

/**
 * A network registration's NR state, by the name and value the platform gives it.
 */
enum class NrState(private val value: Int) {
    /**
     * The numbers follow the platform's; getNrValue returns them unchanged.
     */
    NONE(0),
    RESTRICTED(1),
    NOT_RESTRICTED(2),
    CONNECTED(3);

    fun getNrValue(): Int = value
}
