package constraints

import android.content.Context
import org.xmlpull.v1.XmlPullParser

object CustomAttributeParser {
    /**
     * Reads a CustomAttribute or CustomMethod tag: its attributeName (or methodName) is stored
     * with the value of its custom...Value attribute.
     */
    @JvmStatic
    fun parse(context: Context, parser: XmlPullParser, customAttributes: HashMap<String, String>) {
        var name: String? = null
        var value: String? = null
        for (i in 0 until parser.attributeCount) {
            val attribute = parser.getAttributeName(i)
            when {
                // Either name attribute works, and if both are present the later one wins.
                attribute == "attributeName" || attribute == "methodName" -> name = parser.getAttributeValue(i)
                attribute.startsWith("custom") -> value = parser.getAttributeValue(i)
            }
        }
        // Without a name nothing is stored; a missing value is stored as "".
        if (name != null) customAttributes[name] = value ?: ""
    }
}
