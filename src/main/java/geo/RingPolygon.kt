package geo

/**
 * Polygon made of an outer ring and its hole rings.
 */
data class RingPolygon(
    @JvmField val outer: List<Point>,
    @JvmField val holes: ArrayList<List<Point>>
)
