package app.tasks

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * A drop-down field and its end icon: the icon shows whether the suggestions popup is open.
 */
class PopupHolder(val spinner: AutoCompleteTextView, val endIcon: View) {
    var popupShowing = false

    fun updateState(shown: Boolean) {
        // Only the icon changes; popupShowing is left for the caller to keep.
        endIcon.isActivated = shown
    }
}
