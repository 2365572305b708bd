/*
 * Maps each Metric ordinal to a fixed number from 1 to 3 in declaration order; a constant missing
 * at run time leaves its slot at 0.
 */
package speedtest.performance;

public abstract class MetricSwitchMap {
    public static final int[] $SwitchMap$performance$Metric = new int[Metric.values().length];

    static {
        try {
            $SwitchMap$performance$Metric[Metric.DOWNLOAD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$performance$Metric[Metric.UPLOAD.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$performance$Metric[Metric.LATENCY.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
    }
}
