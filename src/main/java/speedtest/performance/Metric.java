/*
 * Lists the three measured connection metrics: download, upload, latency.
 */
package speedtest.performance;

public enum Metric {
    DOWNLOAD,
    UPLOAD,
    LATENCY;

    private Metric() {
    }
}
