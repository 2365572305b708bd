package sdk.core

import android.os.Build
import android.os.ext.SdkExtensions

/**
 * Reads the SDK extension level of the running platform.
 */
object SdkVersionCompat {
    /** API 36, which the Android 15 platform that the app compiles against does not name yet. */
    const val BAKLAVA = 36

    /**
     * Callers must be on API 30 or later, where SdkExtensions exists.
     */
    fun extensionVersion(): Int = SdkExtensions.getExtensionVersion(Build.VERSION.SDK_INT)
}
