/*
 * Runs one Reef instance: a lifecycle state machine for its event and state sources, plus a
 * pipeline that turns snapshot trigger requests into saved snapshots. Construction makes sure one
 * ReefCore exists per process, then subscribes both pipelines on the dependencies' scheduler.
 * setup(), start(), pause() and release() only post a requested state, and onNewState applies it
 * if the transition is allowed. emit() pushes events into the subject shared with all sources,
 * optionally gated by the player session. The companion holds process-wide counters, the core, the
 * crash reporter and the error handler.
 */
package com.vk.reefton

import android.os.SystemClock
import com.vk.reefton.literx.completable.CompletableToSingle
import com.vk.reefton.literx.sbjects.PublishSubject
import java.util.Calendar
import java.util.concurrent.atomic.AtomicInteger
import com.vk.reefton.literx.Completable as LiteCompletable
import com.vk.reefton.literx.EventStream as LiteObservable
import com.vk.reefton.literx.RxPlugins as LiteRxPlugins
import xsna.ReefEnvironment
import xsna.ReefErrorReporter
import xsna.ReefEventSource
import xsna.ReefSnapshot
import xsna.ReefStateSource
import xsna.SnapshotTrigger

class Reef(
    private val env: ReefEnvironment,
    private val eventSources: List<ReefEventSource>,
    val stateSources: List<ReefStateSource>,
    private val deps: ReefDependencies
) {

    private val events = PublishSubject.create<ReefEvent>()
    /**
     * Changed only in onNewState, which runs on deps.scheduler() through observeOn.
     */
    private var state = State.RELEASED

    private val stateSubject = PublishSubject.create<State>()

    /**
     * Each Reef gets the next number starting at 1, stamped into every snapshot it creates.
     */
    private val id = instanceCounter.incrementAndGet()

    init {
        // The core is created and initialized once per process under the lock; later Reef
        // instances reuse it.
        synchronized(lock) {
            if (instance == null) {
                val newInstance = ReefCore(deps)
                newInstance.initialize()
                instance = newInstance
            }
        }
        // Set from the first instance's snapshot store only, and checked outside the lock.
        if (snapshotSource == null) {
            snapshotSource = deps.snapshotStore().snapshots()
        }

        stateSubject.observeOn(deps.scheduler()).subscribe(::onNewState, {
            reportError(it)
        })

        // When there are no state sources, requests are dropped, so no snapshot is built, numbered
        // or saved.
        deps.snapshotTrigger().requests().subscribeOn(deps.scheduler()).observeOn(deps.scheduler())
            .filter { stateSources.isNotEmpty() }
            .map { info -> createSnapshot(info) }
            .flatMapSingle { snapshotToSingle(it) }
            .subscribe({ snapshot ->
                deps.logger().debug("Reef Snapshot $id: ${snapshot.reason()}")
                logSnapshot(snapshot)
                deps.snapshotStore().save(snapshot)
            }, { error ->
                deps.logger().error("Snapshot error: ${error.localizedMessage}", error)
            })

        deps.startupTask().run()
        // The crash reporter is process-wide, so each construction with this flag on starts a
        // reporter and replaces the previous one.
        if (flags().isErrorReporterEnabled()) {
            val handle = deps.errorReporter()
            handle.start()
            crashReporter = handle
        }
    }

    private fun createSnapshot(info: SnapshotTrigger.Request): ReefSnapshot {
        // getOffset gives milliseconds including daylight saving, so an offset of UTC+3 becomes
        // 10800000 / 1000 = 10800 seconds.
        val timeZoneSeconds = Calendar.getInstance()
            .timeZone.getOffset(System.currentTimeMillis()) / 1000
        return ReefSnapshot(
            id = id,
            sequenceNumber = sequenceCounter.addAndGet(1),
            timestamp = System.currentTimeMillis(),
            reason = info.reason(),
            timezone = timeZoneSeconds,
            applicationStartTime = bootTimeMs,
            bootElapsedTime = SystemClock.elapsedRealtime(),
            applicationStartedByReef = info.isStartedByReef(),
            applicationIsInForeground = info.isInForeground()
        )
    }

    /**
     * Every state source fills the same snapshot object. An Rx error is logged, reported and
     * swallowed, and a synchronous throw is only logged and replaced by an empty Completable. One
     * failing source therefore never blocks the save, and the Single emits the snapshot after all
     * sources complete.
     */
    private fun snapshotToSingle(snapshot: ReefSnapshot): CompletableToSingle<ReefSnapshot> =
        LiteObservable
            .fromIterable(stateSources)
            .flatMapCompletable { stateSource ->
                try {
                    stateSource.fillSnapshot(snapshot)
                        .doOnError {
                            deps.logger().error(
                                "\t\tState source \"" + stateSource.javaClass.simpleName + "\" throws an RX error",
                                it
                            )
                            reportError(it)
                        }.onErrorComplete()
                } catch (t: Throwable) {
                    deps.logger().error(
                        "\t\tState source \"" + stateSource.javaClass.simpleName + "\" throws an exception",
                        t
                    )
                    LiteCompletable.complete()
                }
            }.toSingle { snapshot }

    private fun flags() = deps.featureFlags()

    private fun logSnapshot(snapshot: ReefSnapshot) {
        val stringBuilder = StringBuilder()
        stringBuilder.append(
            "Reef Snapshot: "
                    + "sequenceNumber=" + sequenceCounter
                    + "timestamp=" + snapshot.timestamp()
                    + "timezone=" + snapshot.timezone()
                    + "applicationStartTime=" + snapshot.applicationStartTime()
                    + "bootElapsedTime=" + snapshot.bootElapsedTime()
                    + "reason=" + snapshot.reason()
                    + ", "
        )
        deps.logger().verbose(stringBuilder.toString())
    }

    enum class State {
        RELEASED,
        SETUP,
        STARTED,
        PAUSED
    }

    fun emit(event: ReefEvent) {
        // The session is started before the gate check below, so the start event itself can get
        // through.
        if (event is ReefEvent.PlayerSessionStart) {
            deps.playerSession().start()
        }
        // When a session is required and none is active, the event is dropped without notice.
        if (flags().isPlayerSessionRequired()) {
            if (deps.playerSession().isActive()) {
                events.onNext(event)
            }
        } else {
            events.onNext(event)
        }
    }

    private fun onNewState(newState: State) {
        // Allowed transitions are RELEASED to SETUP, SETUP or PAUSED to STARTED, STARTED to
        // PAUSED, and PAUSED to RELEASED. Any other request is ignored, so release() while STARTED
        // does nothing until pause() has run.
        when (newState) {
            State.SETUP -> {
                if (state == State.RELEASED) {
                    eventSources.forEach { source ->
                        source.setup(events, events, env)
                    }
                    // Event sources are set up before state sources, and both receive the same
                    // events subject.
                    stateSources.forEach { it.setup(events, env) }
                    state = State.SETUP
                }
            }

            State.STARTED -> {
                if (state == State.SETUP || state == State.PAUSED) {
                    stateSources.forEach { it.start(env) }
                    state = State.STARTED
                }
            }

            State.PAUSED -> {
                if (state == State.STARTED) {
                    stateSources.forEach { it.pause() }
                    state = State.PAUSED
                }
            }

            State.RELEASED -> {
                if (state == State.PAUSED) {
                    stateSources.forEach { it.release() }
                    eventSources.forEach { it.release() }
                    state = State.RELEASED
                }
            }
        }
    }

    /**
     * Only posts the request, and the transition happens later on the scheduler.
     */
    fun pause() {
        stateSubject.onNext(State.PAUSED)
    }

    fun release() {
        stateSubject.onNext(State.RELEASED)
    }

    fun setup() {
        stateSubject.onNext(State.SETUP)
    }

    fun start() {
        stateSubject.onNext(State.STARTED)
    }

    companion object {
        private val instanceCounter = AtomicInteger(0)
        private val sequenceCounter = AtomicInteger(0)

        /**
         * Captured when the companion is first initialized, and used as applicationStartTime in
         * every snapshot.
         */
        private val bootTimeMs = System.currentTimeMillis()

        @Volatile
        private var instance: ReefCore? = null

        @Volatile
        private var snapshotSource: LiteObservable<ReefSnapshot>? = null

        private var errorHandler: ((Throwable) -> Unit)? = null
        private val errorHandlerOrNull: ((Throwable) -> Unit)?
            get() = errorHandler

        private var crashReporter: ReefErrorReporter? = null
        internal val cachedInstance: ReefCore?
            get() = instance

        private val lock = Any()

        internal val crashReporterOrNull: ReefErrorReporter?
            get() = crashReporter

        /**
         * The crash reporter, if started, always gets the error. invoke returns Unit, which is
         * non-null, so the fallback runs only when no handler is installed; it prints the stack
         * trace and hands the error to the current thread's uncaught exception handler.
         */
        fun reportError(e: Throwable) {
            crashReporterOrNull?.report(e)
            errorHandlerOrNull?.invoke(e) ?: run {
                e.printStackTrace()
                with(Thread.currentThread()) {
                    uncaughtExceptionHandler?.uncaughtException(this, e)
                }
            }
        }

        /**
         * The handler serves both reportError and errors routed through LiteRxPlugins.
         */
        fun install(handler: (Throwable) -> Unit) {
            errorHandler = handler
            LiteRxPlugins.setErrorHandler(handler)
        }
    }
}
