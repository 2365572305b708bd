package scopes

import kotlin.coroutines.CoroutineContext

/** Work that runs in a coroutine context. */
class ScopeWithContext(val coroutineContext: CoroutineContext)
