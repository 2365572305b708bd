package app.datastore

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import storage.PreferenceStore

/** Keeps the current session id in the app's session preferences store. */
class SessionIdStore(val context: Context) {
    companion object {
        /** One session preferences store for the whole process. */
        val dataStoreDelegate = object : ReadOnlyProperty<Context, PreferenceStore> {
            private var store: PreferenceStore? = null

            // Synchronized, so racing first reads make one store, not two. Later reads return that
            // store whatever the context.
            @Synchronized
            override fun getValue(thisRef: Context, property: KProperty<*>) = store ?: PreferenceStore().also { store = it }
        }
    }
}

/** The session preferences store of a context. */
val Context.sessionIdStore: PreferenceStore by SessionIdStore.dataStoreDelegate

object SessionIdStoreCompanion {
    val properties: Array<KProperty<*>> = arrayOf(Context::sessionIdStore)
}
