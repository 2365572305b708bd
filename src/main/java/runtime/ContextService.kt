package runtime

import android.content.Context
import time.DateTimeRepository

/** The runtime's view of the application: its context and the clock it times things by. */
class ContextService(@JvmField val context: Context, @JvmField val clock: DateTimeRepository)
