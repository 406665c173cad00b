package com.vk.im.engine

import com.vk.api.sdk.VKApiManager
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.concurrent.ImExecutors
import com.vk.im.engine.events.Event
import com.vk.im.engine.internal.longpoll.LongPollLoop
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.models.Member
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import com.vk.log.L
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import xsna.IMStore
import xsna.ImEnvironment

/**
 * The messenger's engine, one per process: it holds the environment (config, API client,
 * storage), runs commands against it and hands the events they send to its observers.
 */
class ImEngine private constructor() : IMStore {

    private val events: Subject<Event> = PublishSubject.create<Event>().toSerialized()

    private val lock = Any()

    @Volatile
    private var environment: Environment? = null

    private var state = LifecycleState.IDLE

    private var startCause: StartCause? = null

    private var longPoll: LongPollLoop? = null

    /**
     * Sets the engine up for [config]; a set-up engine is closed first.
     */
    fun init(config: ImConfig, apiManager: VKApiManager = VKApiManager()) {
        synchronized(lock) {
            longPoll?.cancel()
            longPoll = null
            environment?.storage?.close()
            environment = Environment(config, apiManager, StorageManager(config.appContext, config.dbName))
            state = LifecycleState.IDLE
            startCause = null
        }
    }

    fun isInitialized(): Boolean = environment != null

    fun config(): ImConfig = env().config

    fun getCurrentMember(): Member = env().currentMember()

    /**
     * Starts the engine's services, the long poll among them; a started engine stays as it is.
     */
    fun start(cause: StartCause) {
        synchronized(lock) {
            env()
            if (state == LifecycleState.READY) {
                return
            }
            state = LifecycleState.PREPARING_SERVICES
            startCause = cause
            longPoll = LongPollLoop(env()).also { it.start() }
            state = LifecycleState.READY
        }
    }

    /**
     * Stops the engine's services. A sign-out also drops what the storage holds.
     */
    fun stop(cause: StopCause) {
        synchronized(lock) {
            if (state != LifecycleState.READY) {
                return
            }
            state = LifecycleState.SHUTTING_DOWN
            longPoll?.cancel()
            longPoll = null
            if (cause == StopCause.LOGOUT) {
                environment?.storage?.clear()
            }
            startCause = null
            state = LifecycleState.IDLE
        }
    }

    /**
     * Stops an engine that [cause] started, when that start has a matching stop (a push).
     */
    fun stopStartedBy(cause: StartCause) {
        synchronized(lock) {
            val stopCause = StopCause.fromStartCause(cause)
            if (stopCause != null && startCause == cause) {
                stop(stopCause)
            }
        }
    }

    /**
     * Stops and starts again; clearing the cache drops what the storage holds in between.
     */
    fun restart(cause: ImEngineRestartCause) {
        synchronized(lock) {
            stop(StopCause.SERVICE_DESTROY)
            if (cause == ImEngineRestartCause.CLEAR_CACHE || cause == ImEngineRestartCause.EXPORT_CACHE) {
                env().storage.clear()
            }
            start(StartCause.valueOf(cause.name))
        }
    }

    fun isReady(): Boolean = synchronized(lock) { state == LifecycleState.READY }

    fun getStartCause(): StartCause? = synchronized(lock) { startCause }

    fun observeEvents(): Observable<Event> = events

    private val selectionState = SelectionState()

    /** Whether messages are selected on a screen now; the message list sets it. */
    fun getSelectionState(): SelectionState = selectionState

    /**
     * Whether the user has messages selected on a chat screen; while they do, the screen keeps its
     * dialog.
     */
    class SelectionState {
        @Volatile
        var isActive: Boolean = false
    }

    fun publishEvent(event: Event) {
        environment?.sendEvent(null, event) ?: events.onNext(event)
    }

    /**
     * Runs [cmd] on the calling thread and returns its result.
     */
    fun <V> submitBlocking(tag: Any?, cmd: BaseImEngineCmd<V>): V = env().submitCommand(tag, cmd)

    /**
     * Runs [cmd] on the engine's command thread when subscribed.
     */
    override fun <V : Any> submitSingle(tag: Any?, cmd: BaseImEngineCmd<V>): Single<V> =
        Single.fromCallable { submitBlocking(tag, cmd) }.subscribeOn(ImExecutors.commandsScheduler())

    /**
     * Runs [cmd] on the engine's command thread, for a caller that needs no result; a failure is
     * logged.
     */
    fun <V : Any> submit(cmd: BaseImEngineCmd<V>): Disposable =
        submitSingle(null, cmd).subscribe({}, { L.e(it, "ImEngine", "$cmd failed") })

    /** Whether a user is signed in to the engine. */
    fun hasCredentials(): Boolean = environment?.config?.currentUserId?.let { it != 0 } ?: false

    private fun env(): Environment = environment ?: throw IllegalStateException("ImEngine is not initialized")

    private inner class Environment(
        override val config: ImConfig,
        private val apiManager: VKApiManager,
        val storage: StorageManager
    ) : ImEnvironment {

        @Volatile
        private var eventsEnabled = true

        private val internals = xsna.ImEngineInternals()

        override fun setEventsEnabled(enabled: Boolean) {
            eventsEnabled = enabled
        }

        override fun experiments(): xsna.EngineExperiments = config.experiments

        override fun internals(): xsna.ImEngineInternals = internals

        override val currentTime: Long get() = config.timeProvider()

        override fun apiManager(): VKApiManager = apiManager

        override fun storage(): StorageManager = storage

        override fun currentMember(): Member = Member.of(config.currentUserId)

        override fun <V> submitCommand(from: Any?, cmd: BaseImEngineCmd<V>): V = cmd.onExecute(this)

        override fun sendEvent(from: Any?, event: Event) {
            if (eventsEnabled) {
                events.onNext(event)
            }
        }
    }

    companion object {
        private val INSTANCE = ImEngine()

        @JvmStatic
        fun getInstance(): ImEngine = INSTANCE

        @JvmStatic
        fun get(): ImEngine = INSTANCE
    }
}
