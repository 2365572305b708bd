/*
 * Packs nine separate suspend blocks into one two-argument suspend lambda, and caseId picks which
 * block runs. invoke builds a fresh copy through create and starts it with a successful Unit
 * result. On each resume, invokeSuspend runs the same case again and uses label to skip the steps
 * already done. The blocks do the following: register a session lifecycle client, write a session
 * id, send queued messages to a service, copy cached settings, load coverage networks, hand a URI
 * to a media source, run migrations, drain a channel into a consumer, or call a stored block.
 * receiver and label keep state across suspensions, and some cases overwrite receiver while they
 * run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.datastore

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.os.RemoteException
import channels.ChannelClosedException
import channels.ChannelConstants
import channels.ChannelSegment
import channels.MessageChannel
import com.google.firebase.sessions.SessionLifecycleService
import common.MigrationRunner
import coroutines.CoroutineHelpers
import coroutines.DispatcherProvider
import coroutines.JobHandle
import coroutines.JobImpl
import coroutines.JobKey
import coverage.CoverageMapViewModel
import coveragequery.CoverageQuery
import dependencies.SubscriberRegistry
import firebase.AppRegistry
import flows.FlowOps
import handlers.ClientUpdateHandler
import java.util.Collections
import java.util.Objects
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.coroutines.jvm.internal.probeCoroutineSuspended
import lifecycle.LifecycleCallback
import media.MediaManager
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import app.di.ModuleDefinitions
import preferences.EditTransform
import preferences.EditablePreferences
import scopes.ScopeWithContext
import scopes.StackRecovery
import settings.CachedSettingsStore
import settings.SessionSettings
import storage.InitializerApi
import storage.PreferenceStore
import subscribers.SubscriberEntry

/**
 * receiver is the object a case works on, and cases 3 and 7 also use it to keep a value across a
 * suspension. argument stays fixed for the life of the instance. The arity of 2 matches the two
 * parameters of invoke.
 */
class SessionWorkLambda(
    @JvmField var receiver: Any?,
    @JvmField val argument: Any?,
    continuation: Continuation<Any?>?,
    @JvmField val caseId: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Resume point. It is 0 before the first step, and each case sets it before any suspending
     * call so that the next invokeSuspend knows which result it is getting. Any value a case does
     * not expect throws IllegalStateException.
     */
    @JvmField
    var label = 0

    /**
     * Leaves receiver null. Cases 3, 6 and 7 use this form: case 6 gets its receiver in create,
     * and cases 3 and 7 fill it in while running.
     */
    constructor(argument: Any?, continuation: Continuation<Any?>?, caseId: Int) :
        this(null, argument, continuation, caseId)

    /**
     * Copies receiver and argument into a new instance bound to completion. Only case 6 takes
     * value as its receiver. Any caseId outside 0 to 7, negative ones included, becomes case 8.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val next = completion as Continuation<Any?>
        return when (caseId) {
            0 -> SessionWorkLambda(receiver, argument, next, 0)
            1 -> SessionWorkLambda(receiver, argument, next, 1)
            2 -> SessionWorkLambda(receiver, argument, next, 2)
            3 -> SessionWorkLambda(argument, next, 3)
            4 -> SessionWorkLambda(receiver, argument, next, 4)
            5 -> SessionWorkLambda(receiver, argument, next, 5)
            6 -> SessionWorkLambda(argument, next, 6).also { it.receiver = value }
            7 -> SessionWorkLambda(argument, next, 7)
            else -> SessionWorkLambda(receiver, argument, next, 8)
        } as Continuation<Unit>
    }

    /**
     * p1 reaches only case 6, through create, and p2 must be the caller's continuation. The return
     * value is the case's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as SessionWorkLambda).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseId) {
            0 -> {
                // The settings holder is read before the label switch, so every resume point works
                // with the same object.
                val registrationDeferred = (receiver as SessionsInitializer).settings
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        // A failed resume is rethrown at once, so the error goes to the awaiting
                        // continuation instead of being read as a value. Every case starts its
                        // branches this way.
                        result.exceptionOrNull()?.let { rethrow(it) }
                        label = 1
                        // label becomes 1 before the lookup, so that if the lookup suspends, the
                        // map it returns arrives in branch 1.
                        val allSessionsFuture = SubscriberRegistry.INSTANCE.registeredSubscribers(this)
                        if (allSessionsFuture === suspended) return suspended
                        checkSessionsAndRegister(allSessionsFuture, registrationDeferred, receiver as SessionsInitializer, suspended)
                    }
                    1 -> {
                        result.exceptionOrNull()?.let { rethrow(it) }
                        checkSessionsAndRegister(result.getOrNull(), registrationDeferred, receiver as SessionsInitializer, suspended)
                    }
                    // Reached after updateSettings in checkSessionsAndRegister suspended, so the
                    // subscriber check is not repeated.
                    2 -> {
                        result.exceptionOrNull()?.let { rethrow(it) }
                        finishRegistration(receiver as SessionsInitializer, registrationDeferred)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    // The preference store comes from a property delegate read on this context.
                    // The session id is wrapped in a SessionWorkBlock and then an EditTransform
                    // before updateData runs it.
                    val storeSessionFactory = (receiver as SessionIdStore).context
                    val datasource = SessionIdStore.dataStoreDelegate.getValue(
                        storeSessionFactory,
                        SessionIdStoreCompanion.properties[0],
                    ) as PreferenceStore
                    val sid = argument as String
                    val ts = SessionWorkBlock(sid, null, 0)
                    label = 1
                    val writeSettings = EditTransform(ts, null, 1)
                    val updated = datasource.updateData(writeSettings, this)
                    if (updated === suspended) return suspended
                } else if (label == 1) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The direct path and the resumed path both end here with Unit. Only the
                // completion of updateData matters, not its value.
                Unit
            }
            2 -> {
                val outgoingMessages = argument as ArrayList<*>
                // finishRegistration stores the bounded message deque in the t field of this
                // object.
                val lcc = receiver as androidx.emoji2.text.x_2
                @Suppress("UNCHECKED_CAST")
                val messageQueue = lcc.t as LinkedBlockingDeque<Message>
                val suspended = COROUTINE_SUSPENDED
                val observers = if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    label = 1
                    val o = SubscriberRegistry.INSTANCE.registeredSubscribers(this)
                    if (o === suspended) return suspended
                    o
                } else if (label == 1) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    result.getOrNull()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val observersBySession = observers as Map<*, *>
                // Nothing is sent when the subscriber map is empty or when no subscriber has data
                // collection enabled.
                if (observersBySession.isEmpty()) Unit
                else if (observersBySession.values.none { (it as SubscriberEntry).subscriber.isDataCollectionEnabled() }) Unit
                else {
                    // The two calls, with 2 and then 1, pass through filterNotNull, so none, one
                    // or both messages go out. The ones kept are sorted with
                    // MessageOrderComparator first.
                    val messages = mutableListOf(
                        androidx.emoji2.text.x_2.E(lcc, outgoingMessages, 2),
                        androidx.emoji2.text.x_2.E(lcc, outgoingMessages, 1),
                    ).filterNotNull().sortedWith(MessageOrderComparator())
                    // Each message goes to the messenger in s if there is one. If s is null, or
                    // send throws RemoteException, the message is offered to the queue instead.
                    // The queue has a capacity of 20, and offer returns false when it is full, so
                    // that message is then dropped.
                    messages.forEach { message ->
                        (lcc.s as Messenger?)?.let { replyTo ->
                            try {
                                replyTo.send(message)
                            } catch (e: RemoteException) {
                                android.util.Log.w("SessionLifecycleClient", "Unable to deliver message: ${message.what}", e)
                                if (messageQueue.offer(message)) {
                                    messageQueue.size
                                } else {
                                    message.what
                                }
                            }
                        } ?: if (messageQueue.offer(message)) {
                            message.what
                            messageQueue.size
                        } else {
                            message.what
                        }
                    }
                }
                Unit
            }
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                // dataStore is copied into receiver before FlowOps.first, because the local is
                // gone once the method returns COROUTINE_SUSPENDED. Branch 1 reads it back from
                // receiver.
                val dataStore: CachedSettingsStore
                val constraintsMap = if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    dataStore = argument as CachedSettingsStore
                    val flow = dataStore.store.dataFlow()
                    receiver = dataStore
                    label = 1
                    val preferences = FlowOps.first(flow, this)
                    if (preferences === suspended) return suspended
                    preferences
                } else if (label == 1) {
                    dataStore = receiver as CachedSettingsStore
                    result.exceptionOrNull()?.let { rethrow(it) }
                    result.getOrNull()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val preferences = constraintsMap as EditablePreferences
                // The map is wrapped as unmodifiable and then copied with toMutableMap. The new
                // EditablePreferences therefore gets its own map rather than sharing the one the
                // flow emitted.
                val unmodifiableMap = Collections.unmodifiableMap(preferences.preferencesMap)
                val editable = unmodifiableMap.toMutableMap()
                CachedSettingsStore.updateConfigs(dataStore, EditablePreferences(editable, true))
                Unit
            }
            4 -> {
                val viewModel = receiver as CoverageMapViewModel
                val networks = viewModel.operatorNetworks
                val settings = viewModel.filter
                val suspended = COROUTINE_SUSPENDED
                val result_: Any? = if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    // The network types resolved from the current filter replace the sixth
                    // constructor value. The two corner coordinates, the zoom and networkIds are
                    // copied unchanged.
                    val calculated = viewModel.networkTypeMapper.resolve(settings) as ArrayList<*>
                    val info = argument as CoverageQuery
                    val updatedInfo = CoverageQuery(
                        info.latitude1,
                        info.longitude1,
                        info.latitude2,
                        info.longitude2,
                        info.zoom,
                        calculated,
                        info.networkIds,
                    )
                    label = 1
                    // Loading runs on the IO dispatcher. Its result, whether returned directly or
                    // on resume, must be an ArrayList of OperatorNetwork.
                    val loaded = CoroutineHelpers.runWithContext(
                        DispatcherProvider.io,
                        this,
                        SessionWorkBlock(viewModel, updatedInfo, null),
                    )
                    if (loaded === suspended) return suspended
                    loaded
                } else if (label == 1) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    result.getOrNull()
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                @Suppress("UNCHECKED_CAST")
                val operatorList = result_ as ArrayList<OperatorNetwork>
                Objects.toString(operatorList)
                networks.w(ModuleDefinitions(3))
                // Resets the selection only when it is non-zero and missing from the new list. For
                // example, if 42 is selected and the loaded ids are 10 and 17, the selection
                // becomes 0 and refreshMap runs. A selection of 0 never triggers a refresh.
                val operator = operatorList.firstOrNull { it.operatorId == settings.selectedOperatorId }
                if (operator == null && settings.selectedOperatorId != 0) {
                    settings.selectedOperatorId = 0
                    viewModel.refreshMap()
                }
                // The loaded operators are added only after the selection check has run.
                networks.addAll(operatorList)
                Unit
            }
            5 -> {
                val mediaManager = receiver as MediaManager
                val pathUri = argument as Uri
                if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    label = 1
                    // The URI goes to the source's handleUri, and the value it returns is only
                    // tested for suspension.
                    val deleted = mediaManager.source.handleUri(pathUri, this)
                    if (deleted === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } else if (label == 1) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            6 -> {
                // receiver here is the value passed to create, not the constructor argument.
                val settings = receiver as InitializerApi
                val payload = argument as List<*>
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    label = 1
                    val scheduled = MigrationRunner.runMigrations(payload, settings, this)
                    if (scheduled === suspended) return suspended
                } else if (label == 1) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Unit
            }
            7 -> {
                // The AtomicInteger in the queue's u field counts how many messages are still to
                // be handled.
                val queue = argument as okhttp3.a0_2
                val waiting = queue.u as AtomicInteger
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    // On first entry the counter must be positive, otherwise check throws
                    // IllegalStateException. With label 0 the code then goes on to drainChannel
                    // without decrementing.
                    check(waiting.get() > 0)
                } else if (label == 1) {
                    // label 1 means the receive inside drainChannel suspended. drainChannel saved
                    // the consumer in receiver before it started receiving.
                    @Suppress("UNCHECKED_CAST")
                    val consumer = receiver as Function2<Any?, Any?, Any?>
                    result.exceptionOrNull()?.let { rethrow(it) }
                    // receiver is cleared and label set to 2 before the consumer runs, so a
                    // suspension inside the consumer resumes in branch 2.
                    receiver = null
                    label = 2
                    val invoked = consumer.invoke(result.getOrNull(), this)
                    if (invoked === suspended) return suspended
                } else if (label == 2) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Only a handled message counts down the remaining work.
                if (label != 0 && waiting.decrementAndGet() == 0) return Unit
                // For example, with a count of 3, the third handled message brings the counter to
                // 0 and Unit is returned. Otherwise draining continues.
                drainChannel(queue, waiting, suspended)
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    @Suppress("UNCHECKED_CAST")
                    val block = receiver as Function2<Any?, Any?, Any?>
                    // label is set to 1 first, so if the block suspends, its eventual result is
                    // passed back unchanged from the branch below.
                    label = 1
                    val dispatched = block.invoke(argument, this)
                    if (dispatched !== suspended) dispatched else suspended
                } else if (label != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                } else {
                    result.exceptionOrNull()?.let { rethrow(it) }
                    result.getOrNull()
                }
            }
        }
    }

    /**
     * Both the direct path and the resumed path of case 0 use this. It returns Unit without
     * registering when no subscriber has data collection enabled, which includes an empty map.
     * Otherwise it refreshes the settings, with label 2 set so a suspension there resumes straight
     * into finishRegistration.
     */
    private fun checkSessionsAndRegister(
        observers: Any?,
        registrationDeferred: SessionSettings,
        registration: SessionsInitializer,
        suspended: Any?,
    ): Any? {
        val sessionObservers = (observers as Map<*, *>).values
        val anyStopped = sessionObservers.any { (it as SubscriberEntry).subscriber.isDataCollectionEnabled() }
        if (!anyStopped) {
            return Unit
        }
        label = 2
        if (registrationDeferred.updateSettings(this) === suspended) {
            return suspended
        }
        return finishRegistration(registration, registrationDeferred)
    }

    private fun finishRegistration(
        registration: SessionsInitializer,
        registrationDeferred: SessionSettings,
    ): Any? {
        // A local override wins over the remote setting; enabled when neither is set.
        val shouldRegister = registrationDeferred.localOverrides.sessionsEnabledOverride()
            ?: (registrationDeferred.remoteSettings.sessionsEnabled() ?: true)
        if (shouldRegister) {
            val backgroundDispatcher = argument as CoroutineContext
            // The client gets the dispatcher in c, a deque capped at 20 messages in t, and a
            // LifecycleServiceConnection in u. Case 2 later reads t back as its fallback queue.
            val lcc = androidx.emoji2.text.x_2()
            lcc.c = backgroundDispatcher
            lcc.t = LinkedBlockingDeque<Message>(20)
            lcc.u = LifecycleServiceConnection(lcc, 0)
            val firebaseSessionsComponent = AppRegistry.getInstance().get(LifecycleServiceBinder::class.java)
            val component = firebaseSessionsComponent as LifecycleServiceBinderImpl
            // The callback messenger wraps a ClientUpdateHandler on the same dispatcher and
            // travels to the service as an intent extra.
            val callbackMessenger = Messenger(ClientUpdateHandler(backgroundDispatcher))
            val serviceConnection = lcc.u as LifecycleServiceConnection
            val app = component.firebaseApp
            app.checkNotDeleted()
            val applicationContext = app.context.applicationContext
            val intent = Intent(
                applicationContext,
                SessionLifecycleService::class.java,
            )
            // The intent action carries this process's pid as a decimal string.
            intent.action = Process.myPid().toString()
            intent.putExtra("ClientCallbackMessenger", callbackMessenger)
            // BIND_AUTO_CREATE starts the service if it is not running, and BIND_IMPORTANT is
            // combined with it.
            applicationContext.bindService(
                intent,
                serviceConnection,
                Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT,
            )
            // The client is published before the pending check. A pending foreground flag is
            // cleared, and X is then called once with 1.
            LifecycleClientHolder.client = lcc
            if (LifecycleClientHolder.foregroundPending) {
                LifecycleClientHolder.foregroundPending = false
                lcc.X(1)
            }
            // checkNotDeleted runs on the registration's app before a LifecycleCallback(6) is
            // added to its lifecycle listeners.
            val phoneSession = registration.firebaseApp
            val phoneInfo = LifecycleCallback(6)
            phoneSession.checkNotDeleted()
            phoneSession.lifecycleListeners.add(phoneInfo)
        }
        return Unit
    }

    /**
     * Called from case 7 either on first entry or after a consumer call has completed. It returns
     * Unit when the counter reaches 0, and COROUTINE_SUSPENDED when the receive or the consumer
     * suspends. It throws when the channel is closed or the scope's job is no longer active.
     */
    private fun drainChannel(
        queue: okhttp3.a0_2,
        waiting: AtomicInteger,
        suspended: Any?,
    ): Any? {
        // Receives queued messages one by one and hands each to the consumer until none is left.
        nextMessage@ while (true) {
            // Each round first checks the Job in the scope's context. An inactive job ends the
            // loop by throwing its cancellation exception.
            val job = (queue.c as ScopeWithContext).coroutineContext[JobKey.INSTANCE] as JobHandle?
            if (job != null && !job.isActive()) {
                throw (job as JobImpl).cancellationException()
            }
            @Suppress("UNCHECKED_CAST")
            val consumer = queue.s as Function2<Any?, Any?, Any?>
            val channel = queue.t as MessageChannel
            // The consumer is saved in receiver and label is set to 1, so if the receive suspends,
            // case 7 resumes with the element and calls the consumer itself.
            receiver = consumer
            label = 1
            val receivers = MessageChannel.receiversCounter
            val segmentRef = MessageChannel.receiveSegmentRef
            var segment = segmentRef.get(channel) as ChannelSegment
            while (!channel.isClosed(true, MessageChannel.sendersState.get(channel))) {
                // Each pass claims a new receive index with getAndIncrement, even when the
                // previous index was given up.
                val index = receivers.getAndIncrement(channel)
                val segmentSize = ChannelConstants.SEGMENT_SIZE
                // The index splits into a segment id and a cell. For example, if SEGMENT_SIZE were
                // 32, index 70 would map to segment 2, cell 6.
                val segmentId = index / segmentSize
                val cell = (index % segmentSize).toInt()
                if (segment.segmentId != segmentId) {
                    // If no segment is found for that id, this index is given up and the loop
                    // claims another.
                    segment = channel.findSegment(segmentId, segment) ?: continue
                }
                // The first attempt passes no waiter, so SUSPEND cannot be returned here. FAILED
                // moves on to the next index, SUSPEND_NO_WAITER means no value is ready yet, and
                // any other value is the element itself.
                var element = channel.updateCell(segment, cell, index, null)
                val suspendMarker = ChannelConstants.SUSPEND
                if (element === suspendMarker) {
                    throw IllegalStateException("unexpected")
                }
                val failedMarker = ChannelConstants.FAILED
                if (element !== failedMarker) {
                    if (element === ChannelConstants.SUSPEND_NO_WAITER) {
                        // A cancellable continuation over this lambda becomes the waiter, and the
                        // same cell is tried again with it.
                        val waiter = CoroutineHelpers.cancellableContinuationOf(intercepted())
                        try {
                            val value = channel.updateCell(segment, cell, index, waiter)
                            if (value === suspendMarker) {
                                // The waiter is now parked in the cell and is registered for
                                // cleanup if the segment is cancelled.
                                waiter.invokeOnSegmentCancel(segment, cell)
                            } else if (value === failedMarker) {
                                // The cell failed. cleanPrev runs only when the index is below the
                                // senders count, and then the loop below keeps claiming indices
                                // for the same waiter.
                                if (index < channel.sendersCount()) {
                                    segment.cleanPrev()
                                }
                                var current = segmentRef.get(channel) as ChannelSegment
                                while (true) {
                                    // A closed channel resumes the waiter with the close cause, or
                                    // with ChannelClosedException when there is no cause.
                                    if (channel.isClosed(true, MessageChannel.sendersState.get(channel))) {
                                        val cause = MessageChannel.closeCause.get(channel) as Throwable?
                                        waiter.resumeWith(Result.failure(cause ?: ChannelClosedException("Channel was closed")))
                                        break
                                    }
                                    val nextIndex = receivers.getAndIncrement(channel)
                                    val nextSegmentSize = ChannelConstants.SEGMENT_SIZE
                                    val nextSegmentId = nextIndex / nextSegmentSize
                                    val nextCell = (nextIndex % nextSegmentSize).toInt()
                                    val target = if (current.segmentId != nextSegmentId) {
                                        channel.findSegment(nextSegmentId, current) ?: continue
                                    } else {
                                        current
                                    }
                                    val next = channel.updateCell(target, nextCell, nextIndex, waiter)
                                    if (next === ChannelConstants.SUSPEND) {
                                        waiter.invokeOnSegmentCancel(target, nextCell)
                                        break
                                    }
                                    if (next !== ChannelConstants.FAILED) {
                                        if (next === ChannelConstants.SUSPEND_NO_WAITER) {
                                            throw IllegalStateException("unexpected")
                                        }
                                        // A value arrived in a later cell, and it is handed to the
                                        // waiter directly.
                                        target.cleanPrev()
                                        waiter.resumeValue(next, null)
                                        break
                                    }
                                    if (nextIndex < channel.sendersCount()) {
                                        target.cleanPrev()
                                    }
                                    current = target
                                }
                            } else {
                                segment.cleanPrev()
                                waiter.resumeValue(value, null)
                            }
                        } catch (e: Throwable) {
                            // On any throw, the waiter's claim is released before the exception
                            // moves on.
                            waiter.releaseClaimed()
                            throw e
                        }
                        // element takes the waiter's result. When that result is
                        // COROUTINE_SUSPENDED, the debug probe is told and the check below returns
                        // it.
                        element = waiter.getResult()
                        if (element === COROUTINE_SUSPENDED) {
                            probeCoroutineSuspended(this)
                        }
                    } else {
                        segment.cleanPrev()
                    }
                    if (element === suspended) return suspended
                    // With the element in hand, receiver is cleared and label set to 2. A
                    // suspension inside the consumer then resumes in branch 2 of case 7, which
                    // does the decrement.
                    receiver = null
                    label = 2
                    if (consumer.invoke(element, this) === suspended) return suspended
                    // The counter goes down only after the consumer returns. At 0 draining stops;
                    // otherwise the outer loop begins the next message and checks the job again.
                    if (waiting.decrementAndGet() == 0) return Unit
                    continue@nextMessage
                }
                // Reached on FAILED: the cell is skipped, and cleanPrev runs only for an index
                // below the senders count.
                if (index < channel.sendersCount()) {
                    segment.cleanPrev()
                }
            }
            // The inner loop ends only when the channel is closed, so the close cause, or
            // ChannelClosedException when there is none, is always thrown here.
            val closeCause = MessageChannel.closeCause.get(channel) as Throwable?
            val error = closeCause ?: ChannelClosedException("Channel was closed")
            @Suppress("UNUSED_VARIABLE")
            val recoveryMode = StackRecovery.mode
            throw error
        }
    }

    companion object {
        /**
         * Typed Nothing, so code after a call is known to be unreachable. Every case uses it to
         * pass on the exception from a failed Result.
         */
        private fun rethrow(t: Throwable): Nothing {
            throw t
        }
    }
}
