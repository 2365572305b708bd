package vobsub

/** What a VobSub IDX header gives: the palette, and the size when both its numbers parse. */
class VobsubState {
    @JvmField
    var palette = IntArray(0)

    @JvmField
    var width = 0

    @JvmField
    var height = 0

    /**
     * Check this first: width and height stay 0 when the size did not parse.
     */
    @JvmField
    var hasSize = false
}
