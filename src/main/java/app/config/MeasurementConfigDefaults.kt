package app.config

import config.MeasurementConfig

/** The measurement settings a config falls back to. */
object MeasurementConfigDefaults {
    fun create(): MeasurementConfig = MeasurementConfig()

    /**
     * The same as create: a fresh config on every call, never a shared one.
     */
    fun defaultSchedulerConfig(): MeasurementConfig = create()
}
