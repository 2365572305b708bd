/*
 * Adds the map-and-stats fragment only on a first creation, because after a restore the fragment
 * manager brings back the old one. It forwards resume and pause to whichever callbacks were set.
 */
package host

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.MapStatsFragment
import base.HostCallbacks
import meteor.test.and.grade.internet.connection.speed.R

/** The launcher activity: hosts the map-and-stats screen and tells it when it is shown or hidden. */
class HostActivity : AppCompatActivity() {
    private var hostCallbacks: HostCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.hostContainer, MapStatsFragment()).commit()
        }
    }

    fun setHostCallbacks(callbacks: HostCallbacks) {
        hostCallbacks = callbacks
    }

    override fun onResume() {
        super.onResume()
        hostCallbacks?.onScreenShown()
    }

    override fun onPause() {
        // Hidden is reported before super.onPause, mirroring shown after super.onResume.
        hostCallbacks?.onScreenHidden()
        super.onPause()
    }
}
