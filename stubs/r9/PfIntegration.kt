package r9

/**
 * Stand-in for the same outside SDK's integration entry: it keeps the info blob the app sets under
 * a key, as it is.
 */
object PfIntegration {
    @JvmField val info = HashMap<String, String>()

    @JvmStatic
    fun setInfo(key: String, blob: String) {
        info[key] = blob
    }
}
