/*
 * Tells whether a view's resolved layout direction is right to left.
 */
package ui

import android.view.View

object ViewDirection {
    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
