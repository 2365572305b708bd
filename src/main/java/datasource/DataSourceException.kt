package datasource

import java.io.IOException

/** A data source failure with its reason code (2008: position out of range). */
open class DataSourceException(@JvmField val reason: Int, message: String? = null) : IOException(message)
