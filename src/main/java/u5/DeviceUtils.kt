package u5

/** The app's services, one instance per class, built on first request. */
object DeviceUtils {
    private val services = HashMap<Class<*>, Any>()

    /**
     * Needs an accessible no-argument constructor; Synchronized so two threads never build two
     * instances of one class.
     */
    @JvmStatic
    @Synchronized
    fun <T : Any> get(clazz: Class<T>): T = clazz.cast(services.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() })
}
