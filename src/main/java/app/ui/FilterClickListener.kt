package app.ui

import android.graphics.Color
import android.view.View
import app.analytics.FirebaseAnalyticsProvider
import app.data.PreferenceStore
import ge.FilterButton
import mapstats.FilterSelected
import meteor.test.and.grade.internet.connection.speed.R

class FilterClickListener(
    private val fragment: MapStatsFragment,
    private val filterButtons: ArrayList<FilterButton>,
    private val position: Int,
) : View.OnClickListener {

    /**
     * Clicking the filter already selected does nothing. Otherwise the choice is saved, every
     * label is reset to the normal style, and the matching button updates the presenter and is logged
     * once.
     */
    override fun onClick(v: View?) {
        val presenter = fragment.presenter
        val currentValue = presenter.selectedFilter()
        val selectedButton = filterButtons[position]
        val filter = selectedButton.item
        if (currentValue != filter) {
            // Stores the filter's numeric value under "pref_map_filter" for later runs.
            PreferenceStore.sharedPreferences().edit().putInt("pref_map_filter", filter.value).apply()
            for (button in filterButtons) {
                button.label.setBackgroundResource(R.drawable.button_white_toggle_normal)
                button.label.setTextColor(Color.WHITE)
                if (filter == button.item) {
                    FirebaseAnalyticsProvider.trackEvent(
                        "map_and_stats_fragment",
                        "filter_map",
                        filter.name,
                    )
                    presenter.updateFilter(FilterSelected(button))
                    presenter.refresh()
                }
            }
        }
    }
}
