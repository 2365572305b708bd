package maps

/** The map's result filter, the filter item the filter rows hold. */
typealias ResultFilter = kf.ResultItem
