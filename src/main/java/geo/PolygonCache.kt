package geo

/** The polygons read so far. */
class PolygonCache
