package messages

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A short message at the bottom of the screen: Material's snackbar. */
object MessageBar {
    /**
     * duration takes Snackbar's LENGTH constants or a time in milliseconds.
     */
    @JvmStatic
    fun make(view: View, text: CharSequence, duration: Int): Snackbar = Snackbar.make(view, text, duration)
}
