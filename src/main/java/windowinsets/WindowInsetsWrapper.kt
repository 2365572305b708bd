package windowinsets

import android.view.WindowInsets

/** Window insets as handed to an insets listener. */
class WindowInsetsWrapper(@JvmField val impl: InsetsImpl) {
    constructor(insets: WindowInsets) : this(InsetsImpl(insets))

    /**
     * The platform getter is deprecated, so the warning is silenced here.
     */
    @Suppress("DEPRECATION")
    fun systemWindowInsetBottom(): Int = impl.insets.systemWindowInsetBottom
}
