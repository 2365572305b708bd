package meteor.test.and.grade.internet.connection.speed.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.telemetry.SystemServiceHolder
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R
import speedtest.performance.ResultCategoryHelper

/**
 * The app's own app chooser: its panel lists the apps of the performance config, is dismissed
 * once an app is chosen, and the choice goes back to the caller.
 */
class AppChooserActivity : AppCompatActivity() {
    /**
     * ChooserState starts in CHOOSING.
     */
    enum class Phase { CHOOSING, CHOSEN }

    @JvmField val chooserState = ChooserState(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_chooser)
        // The `!!` fails at once with a NullPointerException if the layout has no chooserPanel.
        val panel = findViewById<ListView>(R.id.chooserPanel)!!
        val loader = Application.configLoader
        // This runs before apps is read, so the list is built from the loaded config.
        loader.ensureLoaded()
        // Every app must be a ResultCategoryHelper or the cast throws. The list order is the row
        // order, so names[position] in the click is the tapped row.
        val names = loader.apps.map { (it as ResultCategoryHelper).name }
        panel.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        // A tap picks the app and slides the panel down; at the animation's end the pick goes back.
        panel.setOnItemClickListener { _, _, position, _ ->
            chooserState.update(names[position])
            val dismissal = SystemServiceHolder().apply { holder = panel; state = chooserState }
            SystemServiceHolder(this, 14).animateViewWithListener(panel, panel.x, panel.height.toFloat(), 0, 0, dismissal, null)
        }
    }

    companion object {
        /** The result extra that holds the chosen app. */
        const val EXTRA_SELECTION = "selection"

        /** Hands [selection] back to the caller (none chosen cancels) and closes the chooser. */
        @JvmStatic
        fun onAppChosen(activity: AppChooserActivity, selection: String?) {
            // No selection, such as a cleared pick, returns RESULT_CANCELED with no data intent.
            if (selection == null) {
                activity.setResult(RESULT_CANCELED)
            } else {
                activity.setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTION, selection))
            }
            // finish comes after setResult, so the caller gets the result set here.
            activity.finish()
        }
    }
}
