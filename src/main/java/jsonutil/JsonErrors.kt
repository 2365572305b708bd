package jsonutil

import org.json.JSONException
import org.json.JSONObject
import reporting.CrashReporter

object JsonErrors {
    /** Reports a failed JSON mapping; there is no JSON to give back. */
    @JvmStatic
    fun handle(crashReporter: CrashReporter?, e: JSONException): JSONObject? {
        // A null reporter skips the report; the caller gets null either way.
        crashReporter?.reportException(e)
        return null
    }
}
