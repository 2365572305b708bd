package com.google.firebase.datatransport

import android.content.Context
import app.signal.EcqResultsRepository

/**
 * Stand-in for the registrar of Firebase's data transport, an outside service that is not rebuilt
 * here: it builds a transport factory on the app context that the container holds, which sends
 * nothing.
 */
object TransportRegistrar {
    class TransportFactory(val context: Context)

    @JvmStatic
    fun a(container: EcqResultsRepository?) = TransportFactory(container!!.get(Context::class.java))
}
