package common

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import storage.InitializerApi

/** A change of stored data from an older form, and the clean-up once it is stored. */
interface DataMigration {
    fun shouldMigrate(data: Any?): Boolean

    fun migrate(data: Any?): Any?

    fun cleanUp()
}

/** Runs data migrations in one update of the store, then their clean-ups. */
object MigrationRunner {
    fun runMigrations(migrations: List<*>, api: InitializerApi, continuation: Continuation<Any?>): Any? =
        (suspend {
            val cleanUps = ArrayList<DataMigration>()
            suspendCoroutineUninterceptedOrReturn<Any?> { step ->
                api.updateData({ data: Any?, _: Any? ->
                    migrations.fold(data) { current, migration ->
                        migration as DataMigration
                        // Each migration sees what the ones before it produced, and only
                        // migrations that ran are cleaned up.
                        if (migration.shouldMigrate(current)) migration.migrate(current).also { cleanUps += migration } else current
                    }
                }, step)
            }
            // Reached only once the update resumes normally; a failed update skips every clean-up.
            cleanUps.forEach { it.cleanUp() }
        }).startCoroutineUninterceptedOrReturn(continuation)
}
