/*
 * Wraps a string as a Koin qualifier whose equality, hash and text all follow that string. Two
 * instances with the same value therefore compare equal and hash alike.
 */
package sdk.values

import org.koin.core.qualifier.Qualifier

class TextValue (
    override val value: String
) : Qualifier {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value.toString()
    }
}
