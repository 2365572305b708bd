package solver

/** A layout solver variable with the strengths of its nine goal levels. */
class Variable(private val name: String) {
    /**
     * Indexed 0 to 8, one strength per goal level, all zero at start.
     */
    @JvmField val goalStrengths = FloatArray(9)

    override fun toString(): String = name
}
