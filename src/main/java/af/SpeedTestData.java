package af;

/**
 * Live data of a running speed test, from which a stored result is copied.
 */
public final class SpeedTestData {
    /**
     * All fields are plain public values with no checks. A field left unset keeps its default, 0
     * or null, in the copied result.
     */
    public double latitude;
    public double longitude;
    public int networkConnectionType;
    public String networkName;
    public String networkNameSim;
    public int networkType;
    public String publicIp;
    public String ssid;
    public String internalIp;
    public long minMedianLatency;
    public long downloadSpeedTrimmed;
    public long uploadSpeedTrimmed;
    public long uploadSpeed;
    public long uploadTestDuration;
    public long downloadTestDuration;
    public long downloadSize;
    public long uploadSize;
}
