package constraints

import android.content.Context
import android.util.AttributeSet

/** A constraint set: its entries by view id. */
class ConstraintSpec {
    @JvmField val constraints = HashMap<Int, ConstraintEntry>()

    companion object {
        /**
         * An entry for the view named by the tag's id attribute ("@+id/name" or "@number"), with
         * the tag's other attributes as its layout; an override changes only the attributes it names.
         */
        @JvmStatic
        fun fromAttributes(context: Context, attrs: AttributeSet, override: Boolean): ConstraintEntry {
            var viewId = -1
            for (i in 0 until attrs.attributeCount) {
                // Only the id attribute is read here; if it appears twice, the last one wins.
                if (attrs.getAttributeName(i) != "id") continue
                val value = attrs.getAttributeValue(i)
                // "@+id/header" is looked up by the name "header", which gives 0 if no such id
                // exists.
                viewId = if (value.contains("/")) {
                    context.resources.getIdentifier(value.substringAfter('/'), "id", context.packageName)
                } else {
                    // "@123" gives 123; text that is not a number gives -1, the same as having no
                    // id.
                    value.substring(1).toIntOrNull() ?: -1
                }
            }
            val entry = ConstraintEntry(viewId, override)
            entry.layout.fillFromAttributes(context, attrs)
            // The id is the entry's key, not a layout value.
            entry.layout.values.remove("id")
            return entry
        }
    }
}
