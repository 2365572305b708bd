package network

import android.view.View

/** The bound views of the map-and-stats layout (fragment_map), with its two cards' and the top stats' bindings. */
class NetworkStateRepository(
    @JvmField val root: View,
    @JvmField val fabLocation: View,
    @JvmField val gpsLayout: Any,
    @JvmField val noPermissionLayout: Any,
    @JvmField val topStatsLayout: Any,
    @JvmField val mapContainerLayout: View,
    @JvmField val allResults: View,
    @JvmField val bestResult: View,
    @JvmField val worstResult: View
)
