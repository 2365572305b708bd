package meteor.test.and.grade.internet.connection.speed.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import meteor.test.and.grade.internet.connection.speed.R

/** The app's own app chooser: its panel is dismissed once an app is chosen, and the choice goes back to the caller. */
class AppChooserActivity : AppCompatActivity() {
    enum class Phase { CHOOSING, CHOSEN }

    @JvmField val chooserState = ChooserState(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_chooser)
    }

    companion object {
        /** The result extra that holds the chosen app. */
        const val EXTRA_SELECTION = "selection"

        /** Hands [selection] back to the caller (none chosen cancels) and closes the chooser. */
        @JvmStatic
        fun onAppChosen(activity: AppChooserActivity, selection: String?) {
            if (selection == null) {
                activity.setResult(RESULT_CANCELED)
            } else {
                activity.setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTION, selection))
            }
            activity.finish()
        }
    }
}
