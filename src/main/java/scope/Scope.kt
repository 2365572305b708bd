package scope

/** A scope of the DI container that definitions are resolved in. */
typealias Scope = org.koin.core.scope.Scope
