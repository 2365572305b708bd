package broadcast

import android.app.Application

/** The measurement manager, in the application. */
class MeasurementManager(@JvmField val application: Application)
