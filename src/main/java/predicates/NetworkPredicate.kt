package predicates

/** Kind 3 matches every operator network, so that the list is cleared. */
class NetworkPredicate(private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(network: Any?) = kind == 3
}
