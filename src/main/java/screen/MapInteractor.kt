package screen

/** The map interactor: the map-and-stats screen's view model. */
typealias MapInteractor = mapstats.MapStatsViewModel
