/*
 * Only afterTextChanged acts, on the finished text, so the clear button's visibility follows every
 * edit.
 */
package td

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import meteor.test.and.grade.internet.connection.speed.SearchCardView

/**
 * Shows the clear button only while there is text to clear.
 */
class TextChangedHandler(private val card: SearchCardView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // GONE, not INVISIBLE, so the hidden button takes no layout space.
        card.binding.clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
