package remote

import app.data.PreferenceStore
import model.TestResult
import org.json.JSONArray
import request.NetworkTypeRepository
import request.NetworkTypeMonitor

/**
 * The result store, on the network type repository: the speed test results kept in the app's
 * preferences (a JSON array under RESULTS_KEY), loaded once and again on reload.
 */
class ResultStore(@JvmField val builder: NetworkTypeRepository) {
    @JvmField val entries = ArrayList<TestResult>()
    private var loaded = false

    fun ensureLoaded() {
        if (!loaded) reload()
    }

    fun reload() {
        // A missing key reads as "[]", so the first run loads no results.
        val array = JSONArray(PreferenceStore.sharedPreferences().getString(RESULTS_KEY, "[]"))
        // Cleared only after the text parsed as an array; a non-array leaves the old entries.
        entries.clear()
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            entries.add(TestResult(item.getLong("id"), item.getDouble("latitude"), item.getDouble("longitude"), item.getBoolean("cell"), item.getDouble("download")))
        }
        // Set last, so a failed read leaves loaded false and ensureLoaded reads again.
        loaded = true
    }

    companion object {
        const val RESULTS_KEY = "speed_test_results"
    }
}

/** The result repository, on the network type monitor. */
class ResultRepository(@JvmField val pipeline: NetworkTypeMonitor)
