package td

import android.view.View
import meteor.test.and.grade.internet.connection.speed.SearchCardView

/**
 * Kind 0 is the exit button, handed to the card's close listener; kind 1 is the clear button,
 * which empties the search text.
 */
class ClickHandler(private val card: SearchCardView, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0 clears the text, not only 1.
        when (kind) {
            // Nothing happens when no close listener is set.
            0 -> card.closeClick?.invoke()
            else -> card.binding.searchTextView.setText("")
        }
    }
}
