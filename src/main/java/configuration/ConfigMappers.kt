package configuration

/** The SDK config's mappers: the measurement settings' and the tasks' (with their scheduling). */
class ConfigMappers(@JvmField val measurementMapper: Any, @JvmField val schedulerMapper: Any)
