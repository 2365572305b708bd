package app.data

import android.content.Context

/** The app's preferences, in the DI container. */
class PreferenceStore(context: Context) {
    @JvmField val preferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}
