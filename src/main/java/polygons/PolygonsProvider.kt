package polygons

/** Gives the polygons a config names. */
class PolygonsProvider
