package windowinsets

import android.graphics.Insets
import android.view.WindowInsets

/** The platform window insets, read by type mask (7 system bars, 32 mandatory gestures). */
class InsetsImpl(@JvmField val insets: WindowInsets) {
    /**
     * Returns the union of the insets of every type whose bit is set in the mask.
     */
    fun getInsets(typeMask: Int): Insets = insets.getInsets(typeMask)
}
