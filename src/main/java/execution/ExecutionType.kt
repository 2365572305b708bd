package execution

/** What the SDK's service is asked to do. */
enum class ExecutionType {
    /**
     * This is the only value, so a when over it needs no else branch.
     */
    START_MONITORING
}
