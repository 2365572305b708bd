package datasource

/** An HTTP response with an unexpected status code. */
class HttpStatusException(@JvmField val responseCode: Int) : DataSourceException(2004, "Response code: $responseCode")
