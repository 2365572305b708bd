package preferences

import kotlin.coroutines.Continuation

/**
 * Kind 1 is an edit of stored preferences: a mutable copy goes through edit, and is stored
 * unchangeable.
 */
class EditTransform(
    private val edit: Function2<Any?, Any?, Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Any?>?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * edit gets a mutable copy of the map, so current is never changed. The copy's map is then
     * returned frozen.
     */
    override fun invoke(current: Any?, continuation: Any?): Any? {
        val copy = EditablePreferences(HashMap((current as EditablePreferences).preferencesMap), true)
        edit.invoke(copy, continuation)
        return EditablePreferences(copy.preferencesMap, false)
    }
}
