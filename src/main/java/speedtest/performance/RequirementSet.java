/*
 * Stores one Requirement per Rating, built from a JSON array, and turns a measured value into a
 * Rating. ratingFor checks AWESOME, VERY_GOOD, OK and POOR in that order and returns the first
 * rating whose threshold the value meets, or POOR when none does.
 */
package speedtest.performance;

import io.sentry.config.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequirementSet {
    public HashMap<Rating, Requirement> mRequirementMap;

    public RequirementSet() {
    }

    /**
     * Entries are keyed by their parsed rating, so a later entry with the same perf replaces an
     * earlier one, and an entry whose perf failed to parse is stored under a null key.
     */
    public RequirementSet(JSONArray jSONArray) {
        HashMap<Rating, Requirement> hashMap = new HashMap<>();
        this.mRequirementMap = hashMap;
        for (int i = 0; i < jSONArray.length(); i++) {
            try {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                Requirement requirement = new Requirement(jSONObject);
                hashMap.put(requirement.rating, requirement);
            } catch (JSONException e) {
                a_2.q(e, "PerformanceRequirements");
            }
        }
    }

    public final Rating ratingFor(long value, Metric metric) {
        long valueFor;
        Iterator it = ratingsInOrder().iterator();
        while (it.hasNext()) {
            Requirement requirement = (Requirement) it.next();
            valueFor = requirement.valueFor(metric);
            Rating rating = requirement.rating;
            // Download and upload thresholds are multiplied by 1000 when the measured value is
            // below 1000. Example: a threshold of 5 becomes 5000, so a value of 800 falls short of
            // it.
            if (metric != Metric.LATENCY && value < 1000) {
                valueFor *= 1000;
            }
            int ordinal = metric.ordinal();
            if ((ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? MetricDirection.SMALLER_BETTER : MetricDirection.SMALLER_BETTER : MetricDirection.GREATER_BETTER : MetricDirection.GREATER_BETTER) == MetricDirection.GREATER_BETTER) {
                if (value >= valueFor) {
                    return rating;
                }
            } else {
                // A latency of zero or below is rated POOR before any threshold is checked.
                if (value <= 0) {
                    return Rating.POOR;
                }
                if (value <= valueFor) {
                    return rating;
                }
            }
        }
        return Rating.POOR;
    }

    public final Requirement get(Rating rating) {
        return this.mRequirementMap.get(rating);
    }

    public final ArrayList ratingsInOrder() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(get(Rating.AWESOME));
        arrayList.add(get(Rating.VERY_GOOD));
        arrayList.add(get(Rating.OK));
        arrayList.add(get(Rating.POOR));
        return arrayList;
    }

    @Override
    public final String toString() {
        HashMap<Rating, Requirement> hashMap = this.mRequirementMap;
        return hashMap != null ? hashMap.toString() : "mRequirementMap NULL";
    }
}
