/*
 * Builds the search card inside a plain activity from an attribute set carrying a hint and a text
 * colour. It then checks the bound layout, the clear button, the three callback properties and the
 * clearing of the query when the card is hidden.
 */
package meteor.test.and.grade.internet.connection.speed

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ve.SearchAdapter

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SearchCardViewTest {
    /**
     * Each call makes a fresh activity with the app theme and places the card in a FrameLayout, so
     * the card has a parent and a window.
     */
    private fun card(): SearchCardView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.searchHint, "Find a place")
            .addAttribute(R.attr.searchTextColor, "#ff0000ff")
            .build()
        val card = SearchCardView(activity, attrs)
        activity.setContentView(FrameLayout(activity).apply { addView(card) })
        return card
    }

    @Test
    fun readsAttributesAndBindsLayout() {
        val card = card()
        val text = card.binding.searchTextView
        assertEquals("Find a place", text.hint.toString())
        assertEquals(Color.BLUE, text.currentTextColor)
        // No hint colour attribute was given, so this is the value the card uses without one.
        assertEquals(Color.DKGRAY, card.hintTextColor)
        text.setText("berlin")
        // Entering text shows the clear button; clicking it empties the field and hides the button
        // again.
        assertEquals(View.VISIBLE, card.binding.clearButton.visibility)
        card.binding.clearButton.performClick()
        assertEquals("", text.text.toString())
        assertEquals(View.GONE, card.binding.clearButton.visibility)
    }

    @Test
    fun handsEventsToListenersAndClearsWhenHidden() {
        val card = card()
        val text = card.binding.searchTextView
        var closed = 0
        var action = -1
        var item: Any? = null
        // The callbacks are lambda properties; the local counters record what each one receives.
        card.closeClick = { closed++ }
        card.editorActionListener = { _, id, _ -> action = id }
        card.itemClick = { item = it }
        card.findViewById<View>(R.id.exitButton)!!.performClick()
        assertEquals(1, closed)
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action)
        card.adapter = SearchAdapter(card.context, listOf("Berlin", "Bern"))
        val suggestions = ListView(card.context).apply { adapter = card.adapter }
        // Position 1 of the adapter is "Bern", so the item callback receives the adapter's item at
        // the clicked position.
        text.onItemClickListener.onItemClick(suggestions, null, 1, 1)
        assertEquals("Bern", item)
        text.setText("query")
        // Hiding the card empties the query text.
        card.visibility = View.GONE
        assertEquals("", text.text.toString())
    }
}
