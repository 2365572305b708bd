package task

/**
 * The data usage limits a task item runs under; items without their own take the fallback.
 */
class DataUsageLimits
