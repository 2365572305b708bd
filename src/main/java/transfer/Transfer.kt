package transfer

/** The settings repository: its source side. */
class SettingsRepository

/** The settings repository: its sink side. */
class SettingsDataSource
