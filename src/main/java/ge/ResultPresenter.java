/*
 * Builds the display state for one speed-test result: a relative-time label, and a rating and
 * color for each of download, upload and latency. Ratings come from the loaded performance
 * thresholds. A result counted as rocket overrides all three ratings and colors.
 */
package ge;

import android.os.Handler;
import android.text.format.DateUtils;

import androidx.activity.RelativeTimeRefresh;

import speedtest.performance.Metric;
import speedtest.performance.PerformanceConfigLoader;
import speedtest.performance.Rating;
import speedtest.performance.RequirementSet;
import speedtest.performance.ResultCategoryHelper;

import meteor.test.and.grade.internet.connection.speed.Application;

import qf.ColorPalette;
import vd.ResultStats;

public final class ResultPresenter {
	public SpeedTestResult result;
	public String relativeTime = "";
	public final RequirementSet thresholds;
	public ResultStats stats;
	public final Handler handler = new Handler();
	public final RelativeTimeRefresh refreshTask = new RelativeTimeRefresh(this, 19);
	public String dateLabel = "";
	public boolean autoRefresh = false;
	public Rating comparisonRating;
	public Rating downloadRating;
	public int downloadColor = 0;
	public Rating uploadRating;
	public int uploadColor = 0;
	public Rating latencyRating;
	public int latencyColor = 0;

	public ResultPresenter(SpeedTestResult speedTestResult, boolean startRefresh) {
		this.result = speedTestResult;
		PerformanceConfigLoader configLoader = Application.getConfigLoader();
		configLoader.ensureLoaded();
		this.thresholds = configLoader.thresholds;
		// If the thresholds or the result are null, every display field keeps its default: empty
		// strings, null ratings and colors of 0.
		if (this.thresholds != null && this.result != null) {
			// Gives minute resolution, and switches from relative wording to an absolute date once
			// the result is more than a week old.
			this.relativeTime = DateUtils
					.getRelativeDateTimeString(Application.instance.getApplicationContext(), this.result.timeMillis,
							DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE)
					.toString();
			// The refresh task is posted once here; what it does after that is up to
			// RelativeTimeRefresh.
			if (startRefresh) {
				this.handler.post(this.refreshTask);
			}
			PerformanceConfigLoader configLoader2 = Application.getConfigLoader();
			SpeedTestResult speedTestResult2 = this.result;
			configLoader2.ensureLoaded();
			// The overall comparison rating is taken from the whole result rather than from one
			// metric.
			this.comparisonRating = ResultCategoryHelper
					.rate(configLoader2.thresholds, speedTestResult2);
			this.downloadRating = this.thresholds.ratingFor(this.result.downloadSpeedTrimmed, Metric.DOWNLOAD);
			this.downloadColor = ColorPalette.INSTANCE.getColorForPerformance(this.downloadRating);
			this.uploadRating = this.thresholds.ratingFor(this.result.uploadSpeedTrimmed, Metric.UPLOAD);
			this.uploadColor = ColorPalette.INSTANCE.getColorForPerformance(this.uploadRating);
			// Latency is rated from the minimum median latency, not from a single sample.
			this.latencyRating = this.thresholds.ratingFor(this.result.minMedianLatency, Metric.LATENCY);
			this.latencyColor = ColorPalette.INSTANCE.getColorForPerformance(this.latencyRating);
			// This check must come after the per-metric ratings, because it replaces them; moved
			// earlier, its values would be overwritten.
			if (ResultCategoryHelper.isRocket(this.result)) {
				this.downloadRating = Rating.ROCKET;
				this.uploadRating = Rating.ROCKET;
				this.latencyRating = Rating.ROCKET;
				this.downloadColor = ColorPalette.INSTANCE.getColorRocket();
				this.uploadColor = ColorPalette.INSTANCE.getColorRocket();
				this.latencyColor = ColorPalette.INSTANCE.getColorRocket();
			}
		}
	}
}
