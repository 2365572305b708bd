package broadcast

import android.app.Application

/** The measurement manager, in the application. */
class Receiver(@JvmField val application: Application)
