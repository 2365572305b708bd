/*
 * Runs SessionWorkLambda through each case, with the last constructor argument picking the case.
 * The cases cover session id and settings stores, data migrations, service registration, a
 * coverage map reload, media deletion, an actor and a plain block. invoke passes a continuation
 * that releases a latch when it resumes, so the test can await a suspended case or push it on.
 * Where a case posts work to the main looper, the test idles the looper by hand.
 */
package app.datastore

import android.content.ComponentName
import android.net.Uri
import android.os.Looper
import com.google.firebase.sessions.SessionLifecycleService
import channels.MessageChannel
import common.DataMigration
import coroutines.JobImpl
import coverage.*
import coveragequery.CoverageQuery
import dependencies.SubscriberRegistry
import firebase.AppRegistry
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import media.*
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import okhttp3.a0_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preferences.EditablePreferences
import scopes.ScopeWithContext
import settings.*
import storage.PreferenceStore
import subscribers.SessionSubscriber

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionWorkLambdaTest {
    private val app = RuntimeEnvironment.getApplication()
    private val done = CountDownLatch(1)

    /**
     * Calls the lambda directly. The result is either the case's value or COROUTINE_SUSPENDED, and
     * the continuation counts down done when suspended work finishes.
     */
    private fun invoke(lambda: SessionWorkLambda, value: Any? = null): Any? =
        lambda.invoke(value, Continuation<Any?>(EmptyCoroutineContext) { done.countDown() })

    /**
     * Writes one key by copying the current map into a new preferences object. The completion
     * result is ignored.
     */
    private fun put(store: PreferenceStore, key: String, value: Any?) = store.updateData({ prefs, _ ->
        EditablePreferences(HashMap((prefs as EditablePreferences).preferencesMap).apply { put(key, value) }, false)
    }, Continuation(EmptyCoroutineContext) {})

    @Test
    fun storeCasesSaveTheSessionIdReadTheSettingsAndRunMigrations() {
        // Case 1 writes the session id into the app's session id store.
        invoke(SessionWorkLambda(SessionIdStore(app), "session-1", null, 1))
        assertEquals("session-1", app.sessionIdStore.dataFlow().value.get(PreferenceKeys.valueKey))

        val store = PreferenceStore()
        put(store, LocalOverrideSettings.SESSIONS_ENABLED, false)
        // Case 3 reads the stored settings into the cache, so the false written just before shows
        // up there.
        val cache = CachedSettingsStore(store).also { invoke(SessionWorkLambda(null, it, null, 3)) }
        assertEquals(false, cache.sessionsEnabled)

        var cleaned = false
        val migration = object : DataMigration {
            // The migration runs only when the old key is present, and it replaces the whole map
            // with one holding new.
            override fun shouldMigrate(data: Any?) = (data as EditablePreferences).preferencesMap["old"] != null
            override fun migrate(data: Any?) = EditablePreferences(mutableMapOf("new" to (data as EditablePreferences).get("old")), false)
            override fun cleanUp() { cleaned = true }
        }
        put(store, "old", 5)
        // Case 6 takes the store as the invoke value, runs the migration list against it and then
        // calls cleanUp.
        invoke(SessionWorkLambda(null, listOf(migration), null, 6), store)
        assertEquals(mapOf("new" to 5), store.dataFlow().value.preferencesMap)
        assertTrue(cleaned)
    }

    @Test
    fun registrationWaitsForSubscribersBindsTheServiceAndSendsLifecycleEvents() {
        val service = Robolectric.setupService(SessionLifecycleService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SessionLifecycleService::class.java), service.onBind(null))
        val registry = AppRegistry.initializeApp(app).apply { register(LifecycleServiceBinder::class.java, LifecycleServiceBinderImpl(this)) }
        val settings = SessionSettings(LocalOverrideSettings(app), RemoteSettings(CachedSettingsStore(PreferenceStore())))
        // Declares a crash subscriber as a dependency, so registration has to wait for it.
        SubscriberRegistry.INSTANCE.addDependency("crash")

        // Case 0 suspends until the declared subscriber registers.
        assertEquals(COROUTINE_SUSPENDED, invoke(SessionWorkLambda(SessionsInitializer(settings, registry), EmptyCoroutineContext, null, 0)))
        SubscriberRegistry.INSTANCE.register("crash", object : SessionSubscriber { override fun isDataCollectionEnabled() = true })
        // Idling the main looper lets the posted registration and the service binding complete.
        shadowOf(Looper.getMainLooper()).idle()
        LifecycleClientHolder.client!!.X(2)
        shadowOf(Looper.getMainLooper()).idle()
        // After X(2) on the bound client and a second idle, the service has received 2.
        assertEquals(listOf(2), service.received)
        registry.delete()
        // Deleting the app clears the shared client holder.
        assertEquals(null, LifecycleClientHolder.client)
    }

    @Test
    fun coverageCaseReloadsOperatorsAndResetsAMissingSelection() {
        // The loader returns one network built from the query's network type count, which is 1 for
        // the single "2G" type.
        val model = CoverageMapViewModel({ query -> arrayListOf(OperatorNetwork(query.networkTypes.size, 1)) }, CoverageFilter(7, listOf("4G")))
        model.operatorNetworks += listOf(OperatorNetwork(0), OperatorNetwork(2, 9))
        invoke(SessionWorkLambda(model, CoverageQuery(1.0, 2.0, 3.0, 4.0, 10f, listOf("2G"), emptyList<Int>()), null, 4))
        // The reload finishes asynchronously, so the test waits for the continuation.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // OperatorNetwork(0) stays at the head with the loaded entry after it, and the (2, 9)
        // entry is gone. The selection reads 0 and the map has refreshed once.
        assertEquals(listOf(OperatorNetwork(0), OperatorNetwork(1, 1)), model.operatorNetworks)
        assertEquals(0 to 1, model.filter.selectedOperatorId to model.mapRefreshes.value)
    }

    @Test
    fun mediaActorAndBlockCases() {
        val uri = Uri.parse("content://media.test/3")
        // Case 5 deletes the URI through the content resolver.
        invoke(SessionWorkLambda(MediaManager(MediaSource(app.contentResolver)), uri, null, 5))
        assertEquals(listOf(uri), shadowOf(app.contentResolver).deletedUris)

        val received = mutableListOf<Any?>()
        val job = JobImpl()
        // An actor whose handler records each message it receives.
        val actor = a0_2(ScopeWithContext(job)) { message, _ -> received += message }
        actor.offer("a")
        (actor.u as AtomicInteger).incrementAndGet()
        // Case 7 suspends while the actor goes on handling messages sent to it.
        assertEquals(COROUTINE_SUSPENDED, invoke(SessionWorkLambda(null, actor, null, 7)))
        (actor.t as MessageChannel).send("b")
        assertEquals(listOf("a", "b"), received)
        job.cancel("stopped")
        // Once the job is cancelled, further offers are not delivered.
        actor.offer("c")
        assertEquals(listOf("a", "b"), received)

        // Case 8 applies the block to the value and returns its result directly.
        assertEquals("ARG", invoke(SessionWorkLambda({ arg: Any?, _: Any? -> (arg as String).uppercase() }, "arg", null, 8)))
    }
}
