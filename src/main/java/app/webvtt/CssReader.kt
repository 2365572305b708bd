package app.webvtt

import androidx.media3.common.util.ParsableByteArray
import java.util.regex.Pattern

/**
 * Reads the CSS of a WebVTT STYLE block token by token: styleInput holds the block's bytes, and
 * stringBuilder is the scratch buffer that tokens are built in.
 */
class CssReader {
    val styleInput = ParsableByteArray()
    /**
     * Both are reused across calls, not made per token.
     */
    val stringBuilder = StringBuilder()

    companion object {
        /** The voice part of a selector, as in [voice="Bob"]. */
        @JvmField
        val voicePattern: Pattern = Pattern.compile("\\[voice=\"([^\"]*)\"\\]")

        /** A font size: a number and its unit. */
        @JvmField
        val fontSizePattern: Pattern = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$")

        /** Skips white space and comments, up to the next token or the limit. */
        @JvmStatic
        fun skipWhitespaceAndComments(input: ParsableByteArray) {
            var skipping = true
            while (input.bytesLeft() > 0 && skipping) {
                // Each byte is taken as one char, so a non-ASCII byte never matches white space or
                // a slash, and it ends the skipping.
                val c = input.data[input.position].toInt().toChar()
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\u000c') {
                    input.skipBytes(1)
                } else if (c == '/' && input.bytesLeft() >= 2 && input.data[input.position + 1].toInt().toChar() == '*') {
                    var end = input.position + 3
                    while (end < input.limit() &&
                        !(input.data[end - 1].toInt().toChar() == '*' && input.data[end].toInt().toChar() == '/')
                    ) {
                        end++
                    }
                    // An unclosed comment runs to the limit; minOf keeps the position from passing
                    // it.
                    input.setPosition(minOf(end + 1, input.limit()))
                } else {
                    skipping = false
                }
            }
        }

        /**
         * The next token: an identifier, or else the single character that follows; null at the
         * limit.
         */
        @JvmStatic
        fun parseNextToken(input: ParsableByteArray, sb: StringBuilder): String? {
            skipWhitespaceAndComments(input)
            if (input.bytesLeft() == 0) {
                return null
            }
            val identifier = parseIdentifier(input, sb)
            if (identifier.isNotEmpty()) {
                return identifier
            }
            // The byte is read unsigned, so a byte above 127 gives one char from 128 to 255, never
            // a decoded UTF-8 character.
            return input.readUnsignedByte().toChar().toString()
        }

        /** Reads letters, digits and '#', '-', '.', '_' from the position on; "" when there are none. */
        @JvmStatic
        fun parseIdentifier(input: ParsableByteArray, sb: StringBuilder): String {
            sb.setLength(0)
            while (input.bytesLeft() > 0) {
                val c = input.data[input.position].toInt().toChar()
                if (!(c.isLetterOrDigit() || c == '#' || c == '-' || c == '.' || c == '_')) {
                    break
                }
                sb.append(c)
                input.skipBytes(1)
            }
            // toString copies, so the result survives the builder's reuse on the next call.
            return sb.toString()
        }
    }
}
