/*
 * Handles two different buttons on the map statistics screen, chosen by the id given at
 * construction. Id 0 fits the map to its content and shows the center button for the current map
 * state. Any other id opens the system app-details settings page for this app.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.analytics.RandomHolder
import app.map.CenterButtonState
import java.util.Random

class ActionClickListener(
    private val fragment: MapStatsFragment,
    private val id: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (id) {
            0 -> {
                fragment.presenter.apply {
                    zoomToFit()
                    centerButtonVisible(CenterButtonState(mapState))
                    shouldShowCenterButton(true)
                }
            }

            else -> {
                val context = fragment.activity as Activity
                val random: Random = RandomHolder.random
                val packageName = context.packageName
                val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The settings page is picked by a package URI built from the app's own package
                // name.
                val settingsUri = Uri.fromParts("package", packageName, null)
                settingsIntent.setData(settingsUri)
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(settingsIntent)
            }
        }
    }
}
