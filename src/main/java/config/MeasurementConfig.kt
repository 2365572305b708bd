package config

/**
 * The measurement settings a task item runs with; items without their own take the fallback.
 */
class MeasurementConfig
