package response

/**
 * Status code and body text of a finished HTTP request.
 */
data class HttpResponse(val code: Int, val body: String?)
