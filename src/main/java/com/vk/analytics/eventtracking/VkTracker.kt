/*
 * Forwards tracking calls to every registered tracker and holds back work until all trackers
 * finish initializing. Trackers are registered first. Initialize then creates the event storage on
 * a single background thread and gives each tracker one shared countdown callback. Until the last
 * tracker reports back, events, login, logout and param updates wait in pendingActions. The final
 * callback marks the state initialized, runs the queue in order and then calls the caller's
 * callback.
 */
package com.vk.analytics.eventtracking

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.EventsStorage
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object VkTracker : Tracker {
	@Volatile
	private var enabled = true

	fun setEnabled(value: Boolean) {
		enabled = value
	}

	fun isEnabled(): Boolean = enabled

	@SuppressLint("StaticFieldLeak")
	private var appContext: Context? = null

	private lateinit var eventsStorage: EventsStorage

	private val trackers = mutableListOf<Tracker>()
	private val registeredIds = HashSet<String>()
	private val pendingActions = mutableListOf<() -> Unit>()

	/**
	 * Storage work runs on this single thread, so it happens one task at a time; an exception that
	 * escapes a task goes back through logException to the trackers.
	 */
	private val executor: ExecutorService by lazy {
		Executors.newSingleThreadExecutor(ThreadFactory { r ->
			val thread = Thread(r, "vk-event-tracking-thread")
			thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> logException(e)
			}
			thread
		})
	}

	/**
	 * State only moves forward, from IDLE to INITIALIZING to INITIALIZED.
	 */
	@Volatile
	private var state = State.IDLE
	private val sessionInfo = SessionInfo

	enum class State {
		IDLE, INITIALIZING, INITIALIZED
	}

	fun isInitialized(): Boolean = state == State.INITIALIZED

	fun initialize(app: Application, params: Bundle) {
		initialize(app, params) {}
	}

	@Synchronized
	override fun initialize(app: Application, params: Bundle, onComplete: () -> Unit) {
		// Any later call returns at once, even while the first is still running, so its onComplete
		// is never invoked.
		if (state != State.IDLE) return

		state = State.INITIALIZING

		appContext = app
		eventsStorage = EventsStorage(app, params.getInt("USER_ID", 0), executor)
		sessionInfo.attach(app)

		val wrappedOnComplete = waitForAll(onComplete)
		trackers.forEach { it.initialize(app, params, wrappedOnComplete) }
	}

	// Returns a callback that completes initialization once every tracker has reported back.
	private fun waitForAll(onComplete: () -> Unit): () -> Unit {
		// Each tracker is expected to call the callback once; with three trackers, the third call
		// brings the count to zero and finishes initialization.
		val toInitialize = AtomicInteger(trackers.size)
		return {
			if (toInitialize.decrementAndGet() == 0) {
				state = State.INITIALIZED

				// Queued actions run before the caller's onComplete, so the caller sees earlier
				// events already dispatched.
				flushPendingActions()
				onComplete()
			}
		}
	}

	private fun flushPendingActions() {
		check(isInitialized()) { "Trying to send events when uninitialized!" }
		for (action in pendingActions) action()
		pendingActions.clear()
	}

	override fun logException(th: Throwable) {
		runOrQueue { trackers.forEach { it.logException(th) } }
	}

	fun logEvent(event: String) {
		logEvent(Event.builder().name(event).build())
	}

	fun logEvent(event: String, param: String, value: Any) {
		logEvent(Event.builder().name(event).param(param, value).build())
	}

	override fun logEvent(event: Event) {
		runOrQueue {
			// The enabled flag is read when the action runs, not when it was queued.
			if (!isEnabled()) return@runOrQueue
			when (event.logType) {
				// The storage decides whether the dispatch block runs for this event.
				Event.LogType.ONCE -> eventsStorage.once(event) { dispatchEvent(event) }
				Event.LogType.ONCE_PER_SESSION -> eventsStorage.oncePerSession(event) { dispatchEvent(event) }
				Event.LogType.ONCE_PER_VERSION -> eventsStorage.oncePerVersion(event) { dispatchEvent(event) }
				Event.LogType.ONCE_PER_DAY -> eventsStorage.oncePerDay(event) { dispatchEvent(event) }
				Event.LogType.DEFAULT -> dispatchEvent(event)
			}
		}
	}

	override fun onActivityStarted(activity: Activity) {
		trackers.forEach { it.onActivityStarted(activity) }
	}

	override fun onActivityStopped(activity: Activity) {
		trackers.forEach { it.onActivityStopped(activity) }
	}

	override fun onRegistration(userId: Int) {
		runOrQueue {
			eventsStorage.storeUserId(userId)
			trackers.forEach { it.onRegistration(userId) }
		}
	}

	override fun onLogin(userId: Int) {
		runOrQueue {
			eventsStorage.storeUserId(userId)
			trackers.forEach { it.onLogin(userId) }
		}
	}

	override fun onLogout() {
		runOrQueue {
			eventsStorage.storeUserId(0L)
			trackers.forEach { it.onLogout() }
		}
	}

	/**
	 * Runs the action on the calling thread once initialized; before that it appends to the queue,
	 * keeping the order of calls.
	 */
	private fun runOrQueue(action: () -> Unit) {
		if (isInitialized()) action()
		else pendingActions.add(action)
	}

	override fun updateParams(params: Bundle) {
		runOrQueue {
			trackers.forEach { it.updateParams(params) }
		}
	}

	private fun dispatchEvent(event: Event) {
		event.fillDefaults(sessionInfo.defaultParams())
		// An event naming any unregistered tracker id is rejected before any tracker receives it.
		if (!registeredIds.containsAll(event.trackerIds)) {
			throw IllegalArgumentException(
				"Event is targeted to tracker that is not registered '${event.trackerIds}'."
						+ " Registered trackers are $registeredIds"
			)
		}
		trackers.forEach {
			// An empty id set sends the event to all trackers; the set {"a"} reaches only the
			// tracker whose id is "a".
			if (event.trackerIds.isEmpty() || event.trackerIds.contains(it.id())) {
				it.logEvent(event)
			}
		}
	}

	/**
	 * A duplicate id is rejected before the initialized check, and registering after
	 * initialization fails.
	 */
	fun registerTracker(tracker: Tracker) {
		if (isRegistered(tracker.id())) {
			throw IllegalArgumentException("Tracker with id=${tracker.id()} is already registered!")
		}
		check(!isInitialized()) { "Already initialized!" }
		trackers.add(tracker)
		registeredIds.add(tracker.id())
	}

	private fun isRegistered(s: String): Boolean {
		return findTracker(s) != null
	}

	private fun findTracker(s: String): Tracker? {
		return trackers.firstOrNull { it.id() == s }
	}

	override fun id(): String {
		return "TrackersFacade"
	}
}
