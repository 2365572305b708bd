package com.google.android.gms.internal.measurement

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView

/**
 * The views of layout_search_view that the search card writes to after binding.
 */
class SearchViewBinding {
    /**
     * Both are set by binding; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clearButton: AppCompatImageView
    lateinit var searchTextView: AppCompatAutoCompleteTextView
}
