package app.device

import java.util.Locale

/** Text helpers that do not depend on the device's locale. */
object DeviceUtils {
    /**
     * Locale.US keeps case mapping fixed, for example for i under Turkish locales.
     */
    @JvmStatic
    fun toUpperCase(text: String?): String? = text?.uppercase(Locale.US)
}
