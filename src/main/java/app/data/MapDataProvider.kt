package app.data

/** The map data the map-and-stats screen is injected with: the map helper. */
typealias MapDataProvider = maps.MapHelper
