package app.common

/** Turns one value into another. */
interface Marker {
    /**
     * Both input and result may be null. The interface fixes no types.
     */
    fun apply(o: Any?): Any?
}
