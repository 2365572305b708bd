/*
 * Loads per-app performance requirements from a bundled raw JSON resource, merges them into one
 * set of thresholds, and pairs each app with its saved choice in the Room database. ensureLoaded
 * starts the chain: loadConfig reads the text, and parseConfig builds and sorts the app list,
 * merges requirements into thresholds, then calls buildResults. buildResults looks up each app by
 * name in app_choice, putting every app in results and apps with a stored position in matchedApps.
 * While apps is null, each ensureLoaded call tries to load again.
 */
package speedtest.performance;

import android.app.Application;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import dao.AppChoiceDao;

import androidx.room.util.CursorUtil;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.config.a_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import ge.FixedIntProvider;
import ge.ResultState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.room.util.DBUtil;

public final class PerformanceConfigLoader {
    /**
     * Holds ResultCategoryHelper entries; stays null until parseConfig sees a non-empty config
     * object.
     */
    public ArrayList apps;
    public final Application application;
    /**
     * Cleared and refilled in place by buildResults, so a caller holding this list sees it change
     * on each rebuild.
     */
    public final ArrayList results = new ArrayList();
    public final ArrayList matchedApps = new ArrayList();
    public RequirementSet thresholds;

    public PerformanceConfigLoader(Application application) {
        this.application = application;
    }

    /**
     * Reads the resource as UTF-8 in 1024-character chunks. An IOException while reading is caught
     * and handed to a_2.q, and parsing then uses whatever text was read before it; empty or
     * truncated text makes the JSONObject constructor throw JSONException.
     */
    public final JSONObject loadConfig() throws IOException, JSONException {
        InputStream stream = this.application.getResources().openRawResource(R.raw.app_performance_config);
        Writer stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringWriter.write(buffer, 0, read);
            }
        } catch (IOException e) {
            a_2.q(e, "PerformanceConfig");
        } finally {
            stream.close();
        }
        return new JSONObject(stringWriter.toString());
    }

    public final ArrayList buildResults() {
        // When parseConfig calls this, apps is already set, so nothing is reloaded.
        ensureLoaded();
        ArrayList appList = this.apps;
        ArrayList resultList = this.results;
        resultList.clear();
        ArrayList matchedList = this.matchedApps;
        matchedList.clear();
        Iterator it = appList.iterator();
        while (it.hasNext()) {
            ResultCategoryHelper resultCategoryHelper = (ResultCategoryHelper) it.next();
            AppChoiceDao appChoiceDao = SpeedTestDatabase.getInstance(this.application).appChoiceDao();
            ResultState resultState = new ResultState();
            // -1 marks an app with no stored choice and is replaced only when a matching row is
            // found.
            resultState.position = -1;
            resultState.category = resultCategoryHelper;
            String appName = resultCategoryHelper.name;
            RoomDatabase database = appChoiceDao.database;
            ISpan parentSpan = Sentry.getSpan();
            FixedIntProvider fixedIntProvider = null;
            ISpan span;
            // The query is wrapped in a child Sentry span only when a span is already active.
            if (parentSpan != null) {
                span = parentSpan.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.AppChoiceDao");
            } else {
                span = null;
            }
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_choice WHERE name= ? limit 1", 1);
            query.bindString(1, appName);
            database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(database, query, false);
            try {
                int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
                int positionIndex = CursorUtil.getColumnIndex(cursor, "position");
                if (cursor.moveToFirst()) {
                    fixedIntProvider = new FixedIntProvider(cursor.getString(nameIndex), cursor.getInt(positionIndex));
                }
            } finally {
                cursor.close();
                if (span != null) {
                    span.finish();
                }
                query.release();
            }
            if (fixedIntProvider != null) {
                resultState.selected = true;
                resultState.position = fixedIntProvider.value;
            }
            resultList.add(resultState);
            // A found row sets selected and copies its position, so a stored position of -1 puts
            // the app in results but not in matchedApps.
            if (resultState.selected && resultState.position != -1) {
                matchedList.add(resultState);
            }
        }
        return this.results;
    }

    public final void parseConfig(JSONObject jSONObject) throws JSONException {
        // An empty object leaves apps null, so a later ensureLoaded call tries to load again.
        if (jSONObject.length() == 0) {
            return;
        }
        this.apps = new ArrayList();
        JSONArray jSONArray = jSONObject.getJSONArray("apps");
        for (int i = 0; i < jSONArray.length(); i++) {
            ArrayList appList = this.apps;
            Object companion = ResultCategoryHelper.Companion;
            JSONObject appObject = jSONArray.getJSONObject(i);
            ResultCategoryHelper app = new ResultCategoryHelper();
            try {
                // The package value is read only to require the key. Any missing key skips the
                // rest of that app's assignments, but the partly filled app is still added.
                appObject.getString("package");
                app.name = appObject.getString("name");
                JSONArray requirementsArray = appObject.getJSONArray("overall_requirements");
                app.requirements = new RequirementSet(requirementsArray);
                app.parseActivities(appObject.getJSONArray("activities"));
                app.iconPath = appObject.getString("icon_path");
            } catch (JSONException e) {
                a_2.q(e, "AppPerformance");
            }
            appList.add(app);
        }
        Collections.sort(this.apps, new androidx.media3.exoplayer.trackselection.KindComparator(12));
        ArrayList arrayList = new ArrayList();
        // apps is already set here, so both ensureLoaded calls do nothing; with an empty app list
        // the merge loop below runs zero times.
        ensureLoaded();
        ArrayList arrayList2 = this.apps;
        if (arrayList2.size() == 0) {
            ensureLoaded();
            arrayList2 = this.apps;
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            arrayList.add(((ResultCategoryHelper) it.next()).requirements);
        }
        RequirementSet requirementSet = new RequirementSet();
        requirementSet.mRequirementMap = new HashMap<>();
        // Merge the requirements of all apps, keeping the strictest value per rating and metric.
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            RequirementSet requirementSet2 = (RequirementSet) it2.next();
            for (Rating rating : Rating.values()) {
                long minDownload = 0;
                long maxLatency = 0;
                long minUpload = 0;
                Rating mergedRating = null;
                for (Metric metric : Metric.values()) {
                    // Each app's requirement set needs an entry for every Rating, ROCKET included,
                    // because this loop visits all five values.
                    long valueFor = requirementSet2.mRequirementMap.get(rating).valueFor(metric);
                    HashMap<Rating, Requirement> hashMap = requirementSet.mRequirementMap;
                    if (!hashMap.containsKey(rating)) {
                        hashMap.put(rating, requirementSet2.mRequirementMap.get(rating));
                    }
                    // The first app for a rating is compared with its own copy, so its values stand.
                    {
                        long valueFor2 = hashMap.get(rating).valueFor(metric);
                        int ordinal = metric.ordinal();
                        // DOWNLOAD and UPLOAD count higher as better and LATENCY lower, so the
                        // merge keeps the larger speeds and the smaller latency. Example: app A
                        // needs download 5 and latency 80, and app B needs 10 and 50; the merged
                        // entry holds 10 and 50.
                        MetricDirection metricDirection = ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? MetricDirection.SMALLER_BETTER : MetricDirection.SMALLER_BETTER : MetricDirection.GREATER_BETTER : MetricDirection.GREATER_BETTER;
                        if (metricDirection != MetricDirection.GREATER_BETTER ? valueFor < valueFor2 : valueFor > valueFor2) {
                            valueFor2 = valueFor;
                        }
                        int ordinal2 = metric.ordinal();
                        if (ordinal2 == 0) {
                            minDownload = valueFor2;
                        } else if (ordinal2 == 1) {
                            minUpload = valueFor2;
                        } else if (ordinal2 == 2) {
                            maxLatency = valueFor2;
                        }
                        mergedRating = rating;
                    }
                }
                // The merged values replace the copy stored above.
                Requirement merged = new Requirement();
                merged.rating = mergedRating;
                merged.maxLatency = maxLatency;
                merged.minDownload = minDownload;
                merged.minUpload = minUpload;
                requirementSet.mRequirementMap.put(rating, merged);
            }
        }
        HashMap<Rating, Requirement> hashMap2 = requirementSet.mRequirementMap;
        Rating rating3 = Rating.AWESOME;
        Requirement requirement2 = hashMap2.get(rating3);
        // Math.round of value * 1.0f returns the same number for values up to 16777216, which a
        // float holds exactly, so the AWESOME entry is rebuilt as a fresh Requirement with
        // unchanged thresholds.
        long roundedDownload = Math.round(requirement2.minDownload * 1.0f);
        long roundedUpload = Math.round(requirement2.minUpload * 1.0f);
        long roundedLatency = Math.round(requirement2.maxLatency * 1.0f);
        Requirement awesome = new Requirement();
        awesome.rating = rating3;
        awesome.maxLatency = roundedLatency;
        awesome.minDownload = roundedDownload;
        awesome.minUpload = roundedUpload;
        hashMap2.put(rating3, awesome);
        this.thresholds = requirementSet;
        buildResults();
    }

    /**
     * Returns true when this call ran parseConfig without an exception. Returns false when apps
     * was already set, or when loading failed and the exception was handed to a_2.q.
     */
    public final boolean ensureLoaded() {
        if (this.apps == null) {
            try {
                parseConfig(loadConfig());
                return true;
            } catch (IOException | JSONException e) {
                a_2.q(e, "PerformanceConfig");
            }
        }
        return false;
    }
}
