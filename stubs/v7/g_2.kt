package v7

/**
 * Stand-in for an outside analytics SDK's app object, which is not served: it hands out one
 * component per class.
 */
class g_2 private constructor() {
    private val components = HashMap<Class<*>, Any>()

    @Synchronized
    fun b(clazz: Class<*>): Any = components.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() }

    companion object {
        private val instance = g_2()

        @JvmStatic
        fun c() = instance
    }
}
