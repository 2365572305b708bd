package repository

/** Holds the SDK config in force; a newly applied config replaces it. */
class ConfigRepository(@Volatile @JvmField var config: Any?)
