package td

import android.view.KeyEvent
import android.widget.TextView
import meteor.test.and.grade.internet.connection.speed.SearchCardView

/**
 * Hands an editor action to the card's listener; the action counts as handled when one is set.
 */
class EditorActionHandler(private val card: SearchCardView) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Without a listener, returning false lets the text view apply its default handling of the
        // action.
        val listener = card.editorActionListener ?: return false
        listener(view, actionId, event)
        return true
    }
}
