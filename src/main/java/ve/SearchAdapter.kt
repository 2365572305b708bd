package ve

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Suggestions for the search card's text view, one line each.
 */
class SearchAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, items)
