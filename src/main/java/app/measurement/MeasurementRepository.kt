package app.measurement

import android.content.Context
import app.config.ConfigRepository
import app.context.ContextProvider
import app.data.PreferenceStore

/** The measurement (remote config) repository, on the preferences, a context and the config. */
class MeasurementRepository(
    @JvmField val context: Context,
    @JvmField val preferences: PreferenceStore,
    @JvmField val contextProvider: ContextProvider,
    @JvmField val config: ConfigRepository
)
