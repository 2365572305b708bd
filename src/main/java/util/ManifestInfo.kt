package util

import android.content.Context

/** Reads app facts from the package manager. */
object ManifestInfo {
    /** The versionName the manifest gives the app. */
    @JvmStatic
    fun getVersionNameFromManifest(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
