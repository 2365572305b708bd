package app.config

/** The app's config repository, one in the DI container; config is the SDK config in force. */
class ConfigRepository {
    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    @Volatile
    @JvmField
    var config: Any? = null
}
