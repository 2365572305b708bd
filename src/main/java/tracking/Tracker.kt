package tracking

import settings.Settings

/** The permission checker: reports through the outside SDK's instance, with the location repository. */
class Tracker(@JvmField val instance: Any?, @JvmField val settings: Settings)
