/*
 * Stores one measured speed test, copied from SpeedTestData at construction time, with a display
 * name chosen from the connection. The no-argument constructor leaves every field at its Java
 * default for the caller to fill.
 */
package ge;

import af.SpeedTestData;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

public final class SpeedTestResult {
	public long id;
	public long minMedianLatency;
	public String networkName;
	public String networkNameSim;
	public String publicIp;
	public long downloadSpeedTrimmed;
	public long uploadSpeedTrimmed;
	public String internalIp;
	public String ssid;
	public String name;
	public double latitude;
	public double longitude;
	public int networkConnectionType;
	public int networkType;
	/**
	 * Not set by the SpeedTestData constructor, so it stays null there.
	 */
	public String appsPerformanceJson;
	public long timeMillis;
	public long uploadTestDuration;
	public long downloadTestDuration;
	public long downloadSize;
	public long uploadSize;

	public SpeedTestResult(SpeedTestData speedTestData) {
		// The timestamp is the moment of construction, not a time taken from the test data.
		this.timeMillis = System.currentTimeMillis();
		this.latitude = speedTestData.latitude;
		this.longitude = speedTestData.longitude;
		this.networkConnectionType = speedTestData.networkConnectionType;
		this.networkName = speedTestData.networkName;
		this.networkNameSim = speedTestData.networkNameSim;
		this.networkType = speedTestData.networkType;
		this.publicIp = speedTestData.publicIp;
		this.ssid = speedTestData.ssid;
		this.internalIp = speedTestData.internalIp;
		this.minMedianLatency = speedTestData.minMedianLatency;
		this.downloadSpeedTrimmed = speedTestData.downloadSpeedTrimmed;
		// Falls back to the untrimmed upload speed when the trimmed value is 0; for example,
		// trimmed 0 and raw 5000 store 5000, while trimmed 4800 stores 4800.
		long d = speedTestData.uploadSpeedTrimmed;
		if (d == 0) {
			this.uploadSpeedTrimmed = speedTestData.uploadSpeed;
		} else {
			this.uploadSpeedTrimmed = d;
		}
		this.uploadTestDuration = speedTestData.uploadTestDuration;
		this.downloadTestDuration = speedTestData.downloadTestDuration;
		this.downloadSize = speedTestData.downloadSize;
		this.uploadSize = speedTestData.uploadSize;
		// Nothing assigns name earlier in this constructor, so this branch runs on every
		// construction.
		if (this.name == null || this.name.isEmpty()) {
			// Connection type 0 takes the localized mobile label; any other type uses the SSID.
			if (this.networkConnectionType == 0) {
				this.name = Application.instance.getApplicationContext().getString(R.string.mobile_label);
			} else {
				this.name = this.ssid;
				// A null SSID becomes an empty name, so name is never null after this constructor.
				if (this.name == null) {
					this.name = "";
				}
			}
		}
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SpeedTestResult{mId=");
		sb.append(this.id);
		sb.append(", mName='");
		sb.append(this.name);
		sb.append("', mTimeMillis=");
		sb.append(this.timeMillis);
		sb.append(", mLatitude=");
		sb.append(this.latitude);
		sb.append(", mLongitude=");
		sb.append(this.longitude);
		sb.append(", mNetworkConnectionTypeInt=");
		sb.append(this.networkConnectionType);
		sb.append(", mNetworkNameSim='");
		sb.append(this.networkNameSim);
		sb.append("', mMinMedianLatency=");
		sb.append(this.minMedianLatency);
		sb.append(", mDownloadSpeedTrimmed=");
		sb.append(this.downloadSpeedTrimmed);
		sb.append(", mUploadSpeedTrimmed=");
		sb.append(this.uploadSpeedTrimmed);
		sb.append(", mPublicIp='");
		sb.append(this.publicIp);
		sb.append("', mInternalIp='");
		sb.append(this.internalIp);
		sb.append("', mSsid='");
		sb.append(this.ssid);
		sb.append("', mAppsPerformanceAsJsonString='");
		sb.append(this.appsPerformanceJson);
		sb.append("', mUploadTestDuration='");
		sb.append(this.uploadTestDuration);
		sb.append("', mDownloadTestDuration='");
		sb.append(this.downloadTestDuration);
		sb.append("', mNetworkTypeInt='");
		sb.append(this.networkType);
		sb.append("', mDownloadSize='");
		sb.append(this.downloadSize);
		sb.append("', mUploadSize='");
		sb.append(this.uploadSize);
		sb.append("'}");
		return sb.toString();
	}

	public SpeedTestResult() {
	}
}
