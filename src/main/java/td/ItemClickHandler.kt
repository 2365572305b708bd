package td

import android.view.View
import android.widget.AdapterView
import meteor.test.and.grade.internet.connection.speed.SearchCardView

/**
 * Hands the clicked suggestion, as the adapter holds it, to the card's item listener.
 */
class ItemClickHandler(private val card: SearchCardView) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A null item at this position is dropped, so the listener never receives null.
        val item = parent.getItemAtPosition(position) ?: return
        card.itemClick?.invoke(item)
    }
}
