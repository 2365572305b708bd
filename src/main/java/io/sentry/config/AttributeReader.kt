package io.sentry.config

import android.view.View
import android.view.ViewGroup

object AttributeReader {
    /**
     * Looks up id below the direct children of rootView; null when rootView is no ViewGroup or no
     * child holds the id.
     */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            // findViewById also checks the child itself, so an id on a direct child is found.
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
