package windowinsets

import android.view.View

/** Applies window insets to a view and returns the insets for its children. */
interface InsetsListener {
    /**
     * Children see the returned wrapper, not the one passed in.
     */
    fun onApplyInsets(view: View, inset: WindowInsetsWrapper): WindowInsetsWrapper
}
