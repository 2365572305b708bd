package collect

/**
 * A read-only list over the given items.
 */
class ArrayReadOnlyList<E>(private val items: List<E>) : AbstractList<E>(), ReadOnlyList<E> {
    override val size get() = items.size

    /**
     * Index checks come from the wrapped list, so an out-of-range index throws there.
     */
    override fun get(index: Int) = items[index]

    companion object {
        /**
         * One shared empty instance; Any? lets any element type use it.
         */
        @JvmField
        val EMPTY = ArrayReadOnlyList<Any?>(emptyList())
    }
}
