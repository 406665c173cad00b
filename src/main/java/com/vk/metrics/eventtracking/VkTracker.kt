/*
 * Fans analytics calls out from one process-wide object to every registered Tracker. Trackers are
 * registered first. Initialize then creates the storage and enricher and hands each tracker a
 * shared completion callback. Only after all trackers report back does the state become
 * INITIALIZED. Until then, logging, login, logout and param updates are queued in pendingActions
 * and replayed in call order by flushPending. Events first pass through eventsStorage for their
 * LogType rules, and then dispatch enriches them and picks the target trackers by id.
 */
package com.vk.metrics.eventtracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.vk.metrics.eventtracking.Event.LogType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object VkTracker: Tracker {
    /**
     * A single worker thread is created on first use and handed to EventsStorage. An exception
     * escaping a task on this thread is routed back through logException.
     */
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor(ThreadFactory { r ->
        Thread(r, "vk-event-tracking-thread").apply {
            setUncaughtExceptionHandler { _, e -> logException(e) }
        }
    }) }

    private lateinit var eventsStorage: EventsStorage

    private val trackers = mutableListOf<Tracker>()
    /**
     * Mirrors the ids in trackers so that dispatch can check an event's targets with one
     * containsAll call.
     */
    private val trackerIds = HashSet<String>()

    /**
     * Actions deferred by runOrQueue are kept in call order until flushPending runs them once and
     * clears the list.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    /**
     * Read when a queued logEvent action runs, not when it is queued, so a change made before
     * initialization affects events already waiting.
     */
    @Volatile var enabled: Boolean = true

    @Volatile private var state = State.IDLE

    private var appContext: Context? = null

    /**
     * Convenience overload with a no-op completion callback.
     */
    fun initialize(
        app: Application, enabled: Boolean, params: Bundle
    ) = initialize(app, enabled, params) {}

    @Synchronized
    override fun initialize(
        app: Application,
        enabled: Boolean,
        params: Bundle,
        onComplete: () -> Unit
    ) {
        // A second call, even with different params, is ignored once the state has left IDLE.
        if (state != State.IDLE) {
            return // already initializing / initialized
        }
        state = State.INITIALIZING
        appContext = app
        // The user id comes from the params key USER_ID and defaults to 0 when absent.
        eventsStorage = EventsStorage(app, params.getInt("USER_ID", 0), executor)
        EventEnricher.init(app)

        // Trackers must be registered before this point, because only the list present now is
        // initialized. With three trackers the counter starts at 3. The third callback to arrive
        // sets INITIALIZED, replays the queued actions and then calls onComplete.
        val onCompleteAll = waitForAll(onComplete)
        for (t in trackers) {
            t.initialize(app, enabled, params, onCompleteAll)
        }
    }

    // Returns a callback that completes initialization once every registered tracker has called it
    private fun waitForAll(onComplete: () -> Unit): () -> Unit {
        val counter = AtomicInteger(trackers.size)
        return {
            if (counter.decrementAndGet() == 0) {
                state = State.INITIALIZED
                flushPending()
                onComplete()
            }
        }
    }

    private fun flushPending() {
        // This is reached from waitForAll only after the state is set, and the guard keeps pending
        // actions from running any earlier.
        if (!isInitialized()) {
            throw IllegalStateException("Trying to send events when uninitialized!")
        }
        for (ac in pendingActions) {
            ac()
        }
        pendingActions.clear()
    }

    fun reportException(th: Throwable) {
        logException(th)
    }

    override fun logException(th: Throwable) {
        runOrQueue {
            for (tracker in trackers) {
                tracker.logException(th)
            }
        }
    }

    fun logException(trackerId: String, th: Throwable) {
        runOrQueue {
            findTracker(trackerId)?.logException(th)
        }
    }

    fun logEvent(event: String) {
        logEvent(Event.builder().name(event).build())
    }

    fun logEvent(event: String, param: String, value: Any) {
        logEvent(Event.builder().name(event).param(param, value).build())
    }

    fun track(event: Event) = logEvent(event)

    fun trackEvent(event: String, param: String, value: Any) = logEvent(event, param, value)

    override fun logEvent(event: Event) {
        runOrQueue {
            if (!enabled) {
                return@runOrQueue
            }
            when (event.logType) {
                // For the ONCE_* types, storage decides whether to invoke the dispatch callback,
                // while DEFAULT dispatches directly.
                LogType.ONCE -> eventsStorage.once(event) { dispatch(event) }
                LogType.ONCE_PER_SESSION -> eventsStorage.oncePerSession(event) { dispatch(event) }
                LogType.ONCE_PER_VERSION -> eventsStorage.oncePerVersion(event) { dispatch(event) }
                LogType.ONCE_PER_DAY -> eventsStorage.oncePerDay(event) { dispatch(event) }
                LogType.DEFAULT -> dispatch(event)
            }
        }
    }

    /**
     * Unlike the other calls, activity start and stop are forwarded immediately rather than
     * queued, even before initialization finishes.
     */
    override fun onActivityStart(activity: Activity) {
        for (tracker in trackers) {
            tracker.onActivityStart(activity)
        }
    }

    override fun onActivityStop(activity: Activity) {
        for (tracker in trackers) {
            tracker.onActivityStop(activity)
        }
    }

    override fun onLogin(userId: Int) {
        runOrQueue {
            // Storage is updated with the new id before the trackers are notified, and onLogout
            // sets it back to 0 the same way.
            eventsStorage.setUserId(userId.toLong())
            for (tracker in trackers) {
                tracker.onLogin(userId)
            }
        }
    }

    override fun onLogout() {
        runOrQueue {
            eventsStorage.setUserId(0)
            for (tracker in trackers) {
                tracker.onLogout()
            }
        }
    }

    // Runs the action right away once initialized, otherwise keeps it until initialization completes
    private fun runOrQueue(ac: () -> Unit) {
        if (isInitialized()) {
            ac()
            return
        }
        pendingActions.add(ac)
    }

    override fun updateParams(params: Bundle) {
        runOrQueue {
            for (tracker in trackers) {
                tracker.updateParams(params)
            }
        }
    }

    private fun dispatch(event: Event) {
        event.setEnvironment(EventEnricher.info())

        // An event's target ids must name only registered trackers. With a and b registered,
        // targets {a} reach only a, while {c} throws here.
        if (!trackerIds.containsAll(event.trackerIds)) {
            throw IllegalArgumentException(
                "Event is targeted to tracker that is not registered '${event.trackerIds}'. Registered trackers are $trackerIds"
            )
        }
        for (tracker in trackers) {
            // An empty target set means the event is broadcast to every tracker.
            if (
                event.trackerIds.isEmpty()
                || tracker.id in event.trackerIds
            ) {
                tracker.logEvent(event)
            }
        }
    }

    fun register(t: Tracker) {
        // Registration is refused for a duplicate id and once initialization has completed.
        if (isRegistered(t.id)) {
            throw IllegalArgumentException("Tracker with id=${t.id} is already registered!")
        }
        if (isInitialized()) {
            throw IllegalStateException("Already initialized!")
        }

        trackers.add(t)
        trackerIds.add(t.id)
    }

    private fun isRegistered(id: String): Boolean {
        return findTracker(id) != null
    }

    private fun findTracker(id: String): Tracker? {
        return trackers.firstOrNull { it.id == id }
    }

    fun isInitialized(): Boolean {
        return state == State.INITIALIZED
    }

    /**
     * Fixed id identifying the facade itself.
     */
    override val id: String
        get() = "TrackersFacade"

    private enum class State {
        IDLE, INITIALIZING, INITIALIZED
    }
}
