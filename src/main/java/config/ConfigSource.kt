package config

import android.view.View
import io.sentry.config.a_2
import meteor.test.and.grade.internet.connection.speed.R
import remoteconfig.CarrierConfigReader

class ConfigSource() {
    /** Reads the remote config in force. */
    @JvmField var reader: CarrierConfigReader? = null

    /** As the GPS card's binding: the card and its message. */
    @JvmField var root: View? = null
    @JvmField var message: View? = null

    /**
     * Only bind uses this, so reader stays null on the card-binding path.
     */
    constructor(root: View, message: View) : this() {
        this.root = root
        this.message = message
    }

    companion object {
        /** Binds the GPS card (layout_map_warning); a missing view throws with its name. */
        @JvmStatic
        fun bind(view: View) = ConfigSource(view, a_2.s(view, R.id.tvWarningMessage) ?: throw a_2.missing(view, R.id.tvWarningMessage))
    }
}
