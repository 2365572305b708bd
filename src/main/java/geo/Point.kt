package geo

/**
 * A position given as latitude and longitude in degrees.
 */
data class Point(val latitude: Double, val longitude: Double)
