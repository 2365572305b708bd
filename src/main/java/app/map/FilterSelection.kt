package app.map

/** A filter chosen on the map, the action the view model posts for it. */
typealias FilterSelection = mapstats.FilterSelected
