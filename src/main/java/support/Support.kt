package support

import android.app.Application

/** The coverage repository, in the application. */
class Helper(@JvmField val application: Application)

/** The coverage data source. */
class Defaults {
    companion object {
        @JvmStatic
        fun create() = Defaults()
    }
}
