/*
 * Keeps one component per class in a concurrent map, plus a static instance that initializeApp
 * sets and getInstance reads. Deleting sets a volatile flag that checkNotDeleted then rejects, and
 * calls onDeleted on each lifecycle listener.
 */
package firebase

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import lifecycle.LifecycleCallback

/**
 * The app's component registry: the components registered by their type, and the listeners told
 * when it is deleted.
 */
class AppRegistry(val context: Context) {
    private val components = ConcurrentHashMap<Class<*>, Any>()
    val lifecycleListeners = CopyOnWriteArrayList<LifecycleCallback>()

    @Volatile
    private var deleted = false

    fun <T : Any> register(type: Class<T>, component: T) {
        components[type] = component
    }

    fun get(type: Class<*>): Any? = components[type]

    fun checkNotDeleted() = check(!deleted) { "The app registry was deleted" }

    /**
     * The flag is set before the listeners run, so any listener calling checkNotDeleted already
     * fails.
     */
    fun delete() {
        deleted = true
        lifecycleListeners.forEach { it.onDeleted(this) }
    }

    companion object {
        @Volatile
        private var instance: AppRegistry? = null

        /**
         * Each call replaces the stored instance, and getInstance throws until the first call.
         */
        fun initializeApp(context: Context) = AppRegistry(context).also { instance = it }

        fun getInstance(): AppRegistry = instance ?: throw IllegalStateException("The app registry is not initialized")
    }
}
