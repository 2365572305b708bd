package coverage

import coveragequery.CoverageQuery
import kotlinx.coroutines.flow.MutableStateFlow
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork

/**
 * The coverage map's state: the operators loaded for the map area (operatorSource loads them), the
 * filter, and the count of map refreshes asked for.
 */
class CoverageMapViewModel(
    val operatorSource: (CoverageQuery) -> ArrayList<OperatorNetwork>,
    val filter: CoverageFilter,
) {
    val operatorNetworks = OperatorNetworkList()
    val networkTypeMapper = NetworkTypeMapper()
    val mapRefreshes = MutableStateFlow(0)

    fun refreshMap() {
        // Each call gives a new count, so collectors see a change even when nothing else differs.
        mapRefreshes.value++
    }
}

/** The operator and the network types the map shows. */
class CoverageFilter(var selectedOperatorId: Int, var networkTypes: List<String>)

/** The network types a filter asks for. */
class NetworkTypeMapper {
    /**
     * Copies the types, so changing the result leaves the filter's list as it was.
     */
    fun resolve(filter: CoverageFilter): ArrayList<String> = ArrayList(filter.networkTypes)
}

/** The loaded operator networks; w keeps only those the predicate answers true for. */
class OperatorNetworkList : ArrayList<OperatorNetwork>() {
    /**
     * Compares with true, so a null or non-Boolean answer drops the element.
     */
    fun w(predicate: (Any?) -> Any?) = retainAll { predicate(it) == true }
}
