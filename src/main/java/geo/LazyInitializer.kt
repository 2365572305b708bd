package geo

/**
 * Makes a lazily built value; kind 0 is an empty polygon list, filled by its first reader.
 */
class LazyInitializer(private val kind: Int) : () -> Any {
    /**
     * Each call gives a new mutable list, so no two readers share one.
     */
    override fun invoke(): Any = ArrayList<RingPolygon>()
}
