package app.datastore

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import androidx.emoji2.text.x_2
import firebase.AppRegistry
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine
import settings.SessionSettings

/** What session registration needs: the settings and the app registry. */
class SessionsInitializer(val settings: SessionSettings, val firebaseApp: AppRegistry)

/** The component that binds the session lifecycle service. */
interface LifecycleServiceBinder

class LifecycleServiceBinderImpl(val firebaseApp: AppRegistry) : LifecycleServiceBinder

/** Kind 0: the lifecycle client's connection to the service, whose messenger it keeps in s. */
class LifecycleServiceConnection(private val client: x_2, private val kind: Int) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // With the messenger set, the messages queued before the connection can now be sent.
        client.s = Messenger(service)
        LifecycleClientHolder.send(client, null)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Cleared on disconnect, and set again only when the service connects again.
        client.s = null
    }
}

/** Orders messages by the time they were made. */
class MessageOrderComparator : Comparator<Message> {
    /**
     * Sorted by when. Messages with the same time compare equal.
     */
    override fun compare(a: Message, b: Message) = a.`when`.compareTo(b.`when`)
}

/**
 * The lifecycle client of this process, once registered, and a foreground event that came before
 * it.
 */
object LifecycleClientHolder {
    /**
     * Volatile, so a client registered on one thread is seen by the others.
     */
    @Volatile
    var client: x_2? = null

    @Volatile
    var foregroundPending = false

    /** Sends the client's queued messages and a new one of the kind what, if given, in its context. */
    @JvmStatic
    fun send(client: x_2, what: Int?) {
        // t must hold a LinkedBlockingDeque of Messages, or the cast fails.
        @Suppress("UNCHECKED_CAST")
        val queue = client.t as LinkedBlockingDeque<Message>
        val messages = ArrayList<Message>()
        // drainTo takes what is queued now, so messages queued meanwhile wait for the next send.
        queue.drainTo(messages)
        // The new message goes after the drained ones, with no target and arg1 and arg2 at 0.
        what?.let { messages.add(Message.obtain(null, it, 0, 0)) }
        // Runs in the context held in c. A failure is only logged, never rethrown to the caller.
        @Suppress("UNCHECKED_CAST")
        (SessionWorkLambda(client, messages, null, 2) as suspend (Any?) -> Any?)
            .startCoroutine(null, Continuation(client.c as CoroutineContext) { result ->
                result.exceptionOrNull()?.let { Log.w("SessionLifecycleClient", "Sending lifecycle events failed", it) }
            })
    }
}
