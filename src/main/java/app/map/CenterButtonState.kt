package app.map

import mapstats.MapState

/** Whether the map's centre button can centre anything: only with a known location. */
class CenterButtonState(@JvmField val mapState: MapState) {
    /**
     * Recomputed on each read, so it follows later changes to mapState.location.
     */
    val visible get() = mapState.location != null
}
