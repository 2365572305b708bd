package screen

/** The map interactor: the map-and-stats screen's view model. */
typealias Vm = mapstats.MapStatsViewModel
