package registry

import org.koin.core.qualifier.StringQualifier

/** Koin's root scope qualifier ("_root_"), which Koin 3.5 keeps internal to its registry. */
object ScopeRegistry {
    /**
     * Must match the name Koin gives its root scope, or lookups miss it.
     */
    @JvmField val rootScopeQualifier = StringQualifier("_root_")
}
