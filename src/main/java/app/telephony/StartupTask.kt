package app.telephony

import meteor.test.and.grade.internet.connection.speed.Application

/** Start-up work; kind 24 loads the performance config that the results are rated against. */
class StartupTask(private val kind: Int) : Runnable {
    /**
     * Runs on the thread that executes it, whatever the kind.
     */
    override fun run() {
        Application.configLoader.ensureLoaded()
    }
}
