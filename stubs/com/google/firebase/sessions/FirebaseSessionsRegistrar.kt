package com.google.firebase.sessions

import android.content.Context
import app.signal.EcqResultsRepository

/**
 * Stand-in for the registrar of Firebase's sessions service, an outside service that is not
 * rebuilt here: each factory builds one named sessions component on the app context that the
 * container holds. Nothing is sent anywhere.
 */
object FirebaseSessionsRegistrar {
    class Component(val name: String, val context: Context)

    private fun build(name: String, container: EcqResultsRepository?) =
        Component(name, container!!.get(Context::class.java))

    @JvmStatic fun a(container: EcqResultsRepository?) = build("session-generator", container)

    @JvmStatic fun b(container: EcqResultsRepository?) = build("session-datastore", container)

    @JvmStatic fun c(container: EcqResultsRepository?) = build("session-lifecycle-binder", container)

    @JvmStatic fun d(container: EcqResultsRepository?) = build("session-firelog-publisher", container)

    @JvmStatic fun e(container: EcqResultsRepository?) = build("firebase-sessions", container)

    @JvmStatic fun f(container: EcqResultsRepository?) = build("sessions-settings", container)
}
