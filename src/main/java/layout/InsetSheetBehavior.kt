package layout

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Material's bottom sheet behaviour with the window inset settings and values that the insets
 * listener reads and writes: F, G and H make the bottom, left and right paddings follow the
 * window insets, J, K and L the left, right and top margins; N and M hold the top and bottom
 * insets and D the bottom gesture inset.
 */
class InsetSheetBehavior<V : View> : BottomSheetBehavior<V>() {
    @JvmField var F = false
    @JvmField var G = false
    @JvmField var H = false
    @JvmField var J = false
    @JvmField var K = false
    @JvmField var L = false
    @JvmField var N = 0
    @JvmField var M = 0
    @JvmField var D = 0

    /** The peek height asked for, before the insets are added. */
    @JvmField var basePeekHeight = 0

    /**
     * Recomputes the peek height: at least the gesture inset when the bottom padding does not
     * already take the window inset, else the asked height plus the bottom inset.
     */
    fun O() {
        // Example: base 100, D 48, F false gives 100, and base 20 gives 48. With F true, base 100
        // and M 30 give 130. Nothing calls this on its own, so call it after changing any input.
        peekHeight = if (!F && D > 0) maxOf(basePeekHeight, D) else basePeekHeight + M
    }
}
