package gateway

/** The gateway the speed test runner talks through. */
class Gateway
