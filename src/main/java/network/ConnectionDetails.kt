package network

/**
 * The status and headers of a response; header names are matched ignoring case, as HTTP has them.
 * Both are null when the request failed.
 */
class ConnectionDetails(val responseCode: Int?, headerFields: Map<String?, List<String>>?) {
    /**
     * Null names are dropped. Of two names that differ only in case, the later value wins.
     */
    val headers: Map<String, List<String>>? = headerFields?.entries
        ?.filter { it.key != null }
        ?.associateTo(sortedMapOf(String.CASE_INSENSITIVE_ORDER)) { it.key!! to it.value }
}
