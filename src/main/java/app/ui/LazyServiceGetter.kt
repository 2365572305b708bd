package app.ui

import app.config.ConfigRepository
import app.data.MapDataProvider
import app.inject.componentScope

class LazyServiceGetter(
    private val fragment: MapStatsFragment,
    private val id: Int,
) : Function0<Any?> {

    /**
     * Id 0 resolves the map data provider and id 1 the config repository from the fragment's
     * scope; any other id returns the fragment itself.
     */
    override fun invoke(): Any? {
        val bloop = fragment
        return when (id) {
            0 -> bloop.componentScope().get(
                null,
                MapDataProvider::class,
                null,
            )
            1 -> bloop.componentScope().get(
                null,
                ConfigRepository::class,
                null,
            )
            else -> bloop
        }
    }
}
