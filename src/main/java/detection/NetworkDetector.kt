package detection

/** Watches the network for one task. */
class NetworkDetector

class NetworkDetectorFactory {
    /**
     * Makes a new detector on every call; nothing is cached.
     */
    fun createDetector() = NetworkDetector()
}
