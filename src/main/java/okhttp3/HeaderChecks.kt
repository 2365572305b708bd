package okhttp3

/**
 * Header checks: a name is non-empty printable ASCII without spaces (checkName); a value
 * is printable ASCII or tabs (checkValue).
 */
object HeaderChecks {
    @JvmStatic
    fun checkName(name: String) {
        require(name.isNotEmpty()) { "header name is empty" }
        // 0x21..0x7E excludes space and control characters; "X Id" fails with 0x20 at index 1.
        name.forEachIndexed { i, c ->
            require(c in '\u0021'..'\u007e') { "Bad char 0x%02x at %d in header name: %s".format(c.code, i, name) }
        }
    }

    @JvmStatic
    fun checkValue(value: String, name: String) {
        // Unlike names, values may hold spaces and tabs, and an empty value passes.
        value.forEachIndexed { i, c ->
            require(c == '\t' || c in '\u0020'..'\u007e') { "Bad char 0x%02x at %d in %s value".format(c.code, i, name) }
        }
    }
}
