/*
 * Supplies one value on demand for the map statistics fragment, chosen by id: 0 fetches MapHelper
 * and 1 ConfigRepository from the fragment's component scope, while any other id returns the
 * fragment itself.
 */
package app.ui

import app.config.ConfigRepository
import app.inject.componentScope
import maps.MapHelper

class LazyServiceGetter(
    private val fragment: MapStatsFragment,
    private val id: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (id) {
            0 -> fragment.componentScope().get(
                null,
                MapHelper::class,
                null,
            )
            1 -> fragment.componentScope().get(
                null,
                ConfigRepository::class,
                null,
            )
            else -> fragment
        }
    }
}
