package model

/** A stored speed test result: where it ran, over cellular or Wi-Fi, and its download speed. */
class TestResult(
    @JvmField val id: Long,
    @JvmField val latitude: Double,
    @JvmField val longitude: Double,
    @JvmField val isCell: Boolean,
    @JvmField val download: Double
) {
    /**
     * Starts at 0, which no Android resource has as its id.
     */
    var rankingColorRes = 0
}
