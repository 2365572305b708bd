/*
 * Formats one unsigned byte as two lowercase hex digits, so 10 becomes 0a.
 */
package sdk.core

class HexByteFormatter : (UByte) -> String {
    override fun invoke(value: UByte): String {
        return value.toString(16).padStart(2, '0')
    }
    companion object {
        val HEX_FORMATTER = HexByteFormatter()
    }
}
