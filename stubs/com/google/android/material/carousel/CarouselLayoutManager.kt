// Stand-in for Material's CarouselLayoutManager, which the Material version whose resources aapt
// takes here (1.2.1) does not have: a layout manager whose keyline state is dropped and laid out
// anew on n0().
package com.google.android.material.carousel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CarouselLayoutManager : RecyclerView.LayoutManager() {
    /** The keylines the items are laid out on; null until the next layout works them out. */
    var keylineState: Any? = null

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** Refreshes the keyline state: drops it and asks for a layout. */
    fun n0() {
        keylineState = null
        requestLayout()
    }
}
