package app.data

import android.content.Context
import android.content.SharedPreferences
import org.koin.java.KoinJavaComponent

/** The app's preferences, in the DI container. */
class PreferenceStore(context: Context) {
    /**
     * The same file name and mode as the default shared preferences, so both see the same values.
     */
    @JvmField val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    companion object {
        /** The preferences of the container's store. */
        @JvmStatic
        fun sharedPreferences(): SharedPreferences = KoinJavaComponent.get<PreferenceStore>(PreferenceStore::class.java).preferences
    }
}
