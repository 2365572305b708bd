package location

import com.google.android.gms.common.Feature

/**
 * A connection to the location service: the features the service offers and the listener
 * registrations made through it, by listener key.
 */
class LocationClient(private val service: LocationService, private val features: Array<Feature>?) {
    /**
     * A plain HashMap, so access from several threads needs outside locking.
     */
    @JvmField val listeners = HashMap<Any?, Any?>()

    fun availableFeatures(): Array<Feature>? = features

    fun service(): Any = service
}
