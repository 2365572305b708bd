package location

/**
 * Where the SDK's location data and location settings come from.
 */
interface LocationDataSource
