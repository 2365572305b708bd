/*
 * Builds a search bar inside a card. The init block inflates the search layout, finds the clear
 * button, the exit button and the auto-complete text field, keeps two of them in a
 * SearchViewBinding and attaches handler objects that each receive this view. Styled attributes
 * then set the hint and the colours through the property setters, which push each value onto the
 * text field. Setting adapter hands it to the text field, and hiding the view clears the typed
 * text.
 */
package meteor.test.and.grade.internet.connection.speed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import com.google.android.gms.internal.measurement.SearchViewBinding
import io.sentry.config.AttributeReader
import td.ClickHandler
import td.EditorActionHandler
import td.ItemClickHandler
import td.SearchCardViewAttributes
import td.TextChangedHandler
import ve.SearchAdapter

class SearchCardView(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs, DEFAULT_FLAGS) {

    /**
     * Holds only the clear button and the text field; the exit button is not kept after init.
     */
    @JvmField
    val binding: SearchViewBinding

    /**
     * Each of these setters writes to the text field first and then stores the value. Reading the
     * property returns the stored copy, not the field's live hint or colour.
     */
    var hintText: String = ""
        set(value) {
            binding.searchTextView.hint = value
            field = value
        }

    var textColor: Int = Color.BLACK
        set(value) {
            binding.searchTextView.setTextColor(value)
            field = value
        }

    var hintTextColor: Int = Color.DKGRAY
        set(value) {
            binding.searchTextView.setHintTextColor(value)
            field = value
        }

    /**
     * Only stored; nothing in this class calls them.
     */
    var editorActionListener: ((TextView, Int, KeyEvent?) -> Unit)? = null
    var itemClick: ((Any) -> Unit)? = null
    var closeClick: (() -> Unit)? = null

    /**
     * Any assignment, including null, replaces the text field's adapter.
     */
    var adapter: SearchAdapter? = null
        set(value) {
            field = value
            binding.searchTextView.setAdapter(value)
        }

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_view, this, false)
        addView(view)
        // A missing child fails at once with a NullPointerException naming the resource, e.g. a
        // layout without clearButton.
        val clearButton = AttributeReader.findChildViewById(view, R.id.clearButton) as AppCompatImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.clearButton))
        val exitButton = AttributeReader.findChildViewById(view, R.id.exitButton) as AppCompatImageButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.exitButton))
        val searchTextView = AttributeReader.findChildViewById(view, R.id.searchTextView) as AppCompatAutoCompleteTextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.searchTextView))
        // binding must be assigned before the setters below run, because each one writes through
        // it.
        val viewBinding = SearchViewBinding()
        viewBinding.clearButton = clearButton
        viewBinding.searchTextView = searchTextView
        binding = viewBinding
        searchTextView.setOnEditorActionListener(EditorActionHandler(this))
        searchTextView.setOnItemClickListener(ItemClickHandler(this))
        searchTextView.addTextChangedListener(TextChangedHandler(this))
        // One handler class serves both buttons: it is created with 0 for exit and 1 for clear.
        exitButton.setOnClickListener(ClickHandler(this, 0))
        clearButton.setOnClickListener(ClickHandler(this, 1))
        // Indices 0, 1 and 2 are positions in SearchCardViewAttributes.ids for the hint, text
        // colour and hint colour. Missing colours fall back to black and dark grey, and they still
        // pass through the setters, so the text field always receives a value.
        val attr = context.obtainStyledAttributes(attrs, SearchCardViewAttributes.ids, 0, 0)
        if (attr.hasValue(0))
            hintText = attr.getString(0)!!
        textColor = attr.getColor(1, textColor)
        hintTextColor = attr.getColor(2, hintTextColor)
        setBackgroundColor(resources.getColor(android.R.color.transparent))
        // Recycled only after the last read from the array.
        attr.recycle()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // binding is still unassigned while the super constructor runs
        if (binding != null) {
            // The visibility can come from an ancestor's change, so hiding a parent also clears
            // the text; VISIBLE leaves it as it is.
            when (visibility) {
                View.INVISIBLE -> binding.searchTextView.setText("")
                View.GONE -> binding.searchTextView.setText("")
            }
        }
    }

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no default style attribute is looked up.
         */
        const val DEFAULT_FLAGS: Int = 0
    }
}
