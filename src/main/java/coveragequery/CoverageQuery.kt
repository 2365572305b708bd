package coveragequery

/** The map area (two corners), zoom, network types and network ids that coverage is asked for. */
data class CoverageQuery(
    val latitude1: Double,
    val longitude1: Double,
    val latitude2: Double,
    val longitude2: Double,
    val zoom: Float,
    val networkTypes: List<*>,
    val networkIds: List<*>,
)
