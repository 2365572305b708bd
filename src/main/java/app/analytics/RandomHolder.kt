package app.analytics

import java.util.Random

/** The app's shared random source. */
object RandomHolder {
    /**
     * One instance shared by all threads. java.util.Random is thread-safe, though calls contend.
     */
    @JvmField val random = Random()
}
