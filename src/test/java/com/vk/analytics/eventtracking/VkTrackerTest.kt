/*
 * Drives the process-wide VkTracker through a fake Tracker. The fake's initialize keeps the
 * completion callback instead of calling it, so the test decides when the tracker becomes ready.
 * An event logged before that callback must not reach the tracker. Calling the callback flushes
 * the queue, and the event arrives with its params and an environment that holds session_id. An
 * event that targets an unregistered tracker id is refused with IllegalArgumentException.
 */
package com.vk.analytics.eventtracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.vk.metrics.eventtracking.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tracker facade queues events until every tracker is ready, then fans them out. */
@RunWith(RobolectricTestRunner::class)
class VkTrackerTest {

    /**
     * Records each logged event and stores onComplete for the test to call; every other callback
     * does nothing.
     */
    private class FakeTracker : Tracker {
        val events = ArrayList<Event>()
        var ready: (() -> Unit)? = null
        override fun id() = "fake"
        override fun initialize(app: Application, params: Bundle, onComplete: () -> Unit) { ready = onComplete }
        override fun logException(th: Throwable) = Unit
        override fun logEvent(event: Event) { events.add(event) }
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onRegistration(userId: Int) = Unit
        override fun onLogin(userId: Int) = Unit
        override fun onLogout() = Unit
        override fun updateParams(params: Bundle) = Unit
    }

    /** The facade is process-wide and the app sets it up at its start: the test starts it anew, and leaves it for the next app to set up. */
    @Before
    @After
    fun reset() {
        // Reflection reaches the facade's private state by field name, so renaming pendingActions,
        // trackers, registeredIds or state breaks this reset.
        fun field(name: String) = VkTracker::class.java.getDeclaredField(name).apply { isAccessible = true }
        listOf("pendingActions", "trackers", "registeredIds").forEach { (field(it).get(VkTracker) as MutableCollection<*>).clear() }
        // The state goes back to IDLE after the collections are emptied, so the facade looks as if
        // it had never been initialized.
        field("state").set(VkTracker, VkTracker.State.IDLE)
    }

    @Test
    fun queuesUntilReadyThenDispatchesAndRejectsUnknownTargets() {
        val fake = FakeTracker()
        VkTracker.registerTracker(fake)
        VkTracker.initialize(RuntimeEnvironment.getApplication(), Bundle())

        VkTracker.logEvent("app_open", "source", "launcher")
        // No completion callback has run yet, so the event waits in the queue.
        assertTrue(fake.events.isEmpty())

        // Invoking the stored callback marks the only registered tracker ready, and the queued
        // app_open event is delivered.
        fake.ready!!.invoke()
        assertEquals(listOf("app_open"), fake.events.map { it.name })
        assertEquals("launcher", fake.events[0].params["source"])
        assertNotNull(fake.events[0].environment["session_id"])

        // "other" is not the id the fake reports, so this event names no known tracker.
        val failure = runCatching { VkTracker.logEvent(Event.builder().name("x").trackers("other").build()) }
        assertTrue(failure.exceptionOrNull() is IllegalArgumentException)
    }
}
