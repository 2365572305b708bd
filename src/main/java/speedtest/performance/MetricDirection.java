/*
 * Says whether a larger or smaller metric value counts better.
 */
package speedtest.performance;

public enum MetricDirection {
    GREATER_BETTER,
    SMALLER_BETTER;

    private MetricDirection() {
    }
}
