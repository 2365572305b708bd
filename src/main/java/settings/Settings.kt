package settings

/** The location repository. */
class Settings
