package scopes

/** Whether thrown exceptions get their coroutine stack recovered: 0 never. */
object StackRecovery {
    /**
     * Kotlin inlines const values into callers, so those need recompiling after a change.
     */
    const val mode = 0
}
