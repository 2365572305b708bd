package okhttp3

import subtitles.SubtitleDecoder
import util.ParsableBytes
import vobsub.VobsubState

/**
 * The repository a task hands its job results to. As the VobSub subtitle decoder: c and s are its
 * packet buffers, t the palette and size read from the IDX header.
 */
class a0_2 : SubtitleDecoder {
    @JvmField
    var c: ParsableBytes? = null

    @JvmField
    var s: ParsableBytes? = null

    @JvmField
    var t: VobsubState? = null
}
