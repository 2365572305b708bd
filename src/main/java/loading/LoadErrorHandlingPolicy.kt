package loading

/** Decides whether and when a failed load is retried. */
interface LoadErrorHandlingPolicy
