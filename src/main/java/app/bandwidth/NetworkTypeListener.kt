package app.bandwidth

/** Hears network type changes for the bandwidth meter it holds. */
class NetworkTypeListener(val state: BandwidthMeter)
