/*
 * Holds one rating's thresholds, maximum latency and minimum download and upload, readable per
 * metric through valueFor.
 */
package speedtest.performance;

import io.sentry.config.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class Requirement {
    public long maxLatency;
    public long minDownload;
    public long minUpload;
    public Rating rating;

    public Requirement() {
        this.maxLatency = 0L;
        this.minDownload = 0L;
        this.minUpload = 0L;
    }

    /**
     * Reads perf, maxLat, minDl and minUl in order. A missing key or unknown rating name is caught
     * and handed to a_2.q; fields read before the failure keep their values, later ones stay 0,
     * and rating stays null if perf failed.
     */
    public Requirement(JSONObject jSONObject) {
        this.maxLatency = 0L;
        this.minDownload = 0L;
        this.minUpload = 0L;
        try {
            this.rating = Rating.valueOf(jSONObject.getString("perf"));
            this.maxLatency = jSONObject.getLong("maxLat");
            this.minDownload = jSONObject.getLong("minDl");
            this.minUpload = jSONObject.getLong("minUl");
        } catch (JSONException | IllegalArgumentException e) {
            a_2.q(e, "PerformanceRequirement");
        }
    }

    /**
     * Any ordinal other than the three Metric constants yields 0.
     */
    public final long valueFor(Metric metric) {
        int ordinal = metric.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return 0;
                }
                return this.maxLatency;
            }
            return this.minUpload;
        }
        return this.minDownload;
    }
}
