/*
 * Maps an exact, case-sensitive constant name to its TriggerState, or null when none matches.
 */
package app.trigger

object TriggerTypeLookup {

    fun fromName(name: String): TriggerState? {
        return TriggerState.values().find { it.name == name }
    }
}
