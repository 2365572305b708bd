package app.model

import config.MeasurementConfig
import config.TasksConfig
import io.sentry.config.a_2

/**
 * The SDK config as fetched: its ids and hash, the measurement settings, and the tasks with their
 * scheduling.
 */
data class CarrierConfigReader(
    val lastModifiedAt: String,
    val metaId: Int,
    val configId: Int,
    val configHash: String,
    val cohortId: String,
    val measurementConfig: MeasurementConfig,
    val taskSchedulerConfig: TasksConfig
) {
    /** The measurement settings, as the config fetch schedule reads them. */
    val schedulerConfig: MeasurementConfig get() = measurementConfig
}

/** A config parsed from its JSON. */
class ConfigSuccess(val config: CarrierConfigReader) : a_2<Exception, CarrierConfigReader>()

/** A config that could not be parsed, and why. */
class ConfigFailure(val error: Exception) : a_2<Exception, CarrierConfigReader>()
