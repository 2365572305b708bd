package constraints

import android.content.Context
import android.util.AttributeSet

/** The constraints of one view in a constraint set, by the tag they were read from. */
class ConstraintEntry(@JvmField val viewId: Int, @JvmField val isOverride: Boolean) {
    /**
     * Each tag gets its own part, so one tag's attributes never overwrite another's.
     */
    @JvmField val layout = ConstraintPart()
    @JvmField val motion = ConstraintPart()
    @JvmField val propertySet = ConstraintPart()
    @JvmField val transform = ConstraintPart()
    @JvmField val customAttributes = HashMap<String, String>()
}

/** The attributes of one tag, by name; the layout part also says what kind of view it is. */
class ConstraintPart {
    @JvmField val values = HashMap<String, String>()
    @JvmField var isGuideline = false
    /** -1 for a plain view, 1 for a barrier. */
    @JvmField var helperType = -1

    /**
     * Values are kept as the raw attribute strings; a repeated name keeps the later value.
     */
    fun fillFromAttributes(context: Context, attrs: AttributeSet) {
        for (i in 0 until attrs.attributeCount) {
            values[attrs.getAttributeName(i)] = attrs.getAttributeValue(i)
        }
    }
}
