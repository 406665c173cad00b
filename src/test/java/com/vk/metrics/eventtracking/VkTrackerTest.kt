package com.vk.metrics.eventtracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The app registers its own tracker and starts the facade, so this test runs on a plain
 * Application in a sandbox of its own (instrumentedPackages sets it apart), where the facade is new.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.vk.metrics.eventtracking"])
class VkTrackerTest {

    /** A tracker that keeps what it is told; it completes its start only when [start] is called. */
    private class RecordingTracker(override val id: String) : Tracker {
        val events = CopyOnWriteArrayList<Event>()
        val errors = CopyOnWriteArrayList<Throwable>()
        var logins = 0
        var complete: (() -> Unit)? = null

        override fun initialize(app: Application, enabled: Boolean, params: Bundle, onComplete: () -> Unit) {
            complete = onComplete
        }

        fun start() = complete!!.invoke()
        override fun logException(th: Throwable) { errors.add(th) }
        override fun onActivityStart(activity: Activity) {}
        override fun onActivityStop(activity: Activity) {}
        override fun onLogin(userId: Int) { logins++ }
        override fun onLogout() {}
        override fun logEvent(event: Event) { events.add(event) }
        override fun updateParams(params: Bundle) {}
    }

    private fun awaitEvents(tracker: RecordingTracker, count: Int) {
        val deadline = System.currentTimeMillis() + 5000
        while (tracker.events.size < count && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @Test
    fun eventsFanOutToTheTrackersOnceAllHaveStarted() {
        val countly = RecordingTracker("countly")
        val sentry = RecordingTracker("sentry")
        VkTracker.register(countly)
        VkTracker.register(sentry)
        val started = CountDownLatch(1)
        VkTracker.initialize(RuntimeEnvironment.getApplication(), true, Bundle().apply { putInt("USER_ID", 5) }) { started.countDown() }

        // Before every tracker has started, calls wait in order.
        VkTracker.logEvent("app_start")
        VkTracker.logEvent(Event.builder().name("crash_free").trackers("sentry").build())
        VkTracker.logException(IllegalStateException("boom"))
        countly.start()
        assertFalse(VkTracker.isInitialized())
        assertEquals(0, countly.events.size)
        sentry.start()
        assertTrue(started.await(1, TimeUnit.SECONDS))

        assertEquals(listOf("app_start"), countly.events.map { it.name })
        assertEquals(listOf("app_start", "crash_free"), sentry.events.map { it.name })
        assertEquals("boom", sentry.errors.single().message)
        assertEquals(RuntimeEnvironment.getApplication().packageName, countly.events[0].environment["app_package"])

        // Once started, a ONCE event is logged a single time and the rest go straight through.
        VkTracker.logEvent(Event.builder().name("tutorial_seen").logType(Event.LogType.ONCE).build())
        VkTracker.logEvent(Event.builder().name("tutorial_seen").logType(Event.LogType.ONCE).build())
        VkTracker.trackEvent("open", "screen", "dialogs")
        awaitEvents(countly, 3)
        Thread.sleep(100)
        assertEquals(listOf("app_start", "open", "tutorial_seen"), countly.events.map { it.name }.sorted())
        assertEquals("dialogs", countly.events.first { it.name == "open" }.params["screen"])

        // An event for a tracker nobody registered is refused.
        try {
            VkTracker.logEvent(Event.builder().name("x").trackers("hockeyapp").build())
            throw AssertionError("accepted an unknown tracker")
        } catch (expected: IllegalArgumentException) {
        }
        // Trackers can no longer join.
        try {
            VkTracker.register(RecordingTracker("late"))
            throw AssertionError("registered after start")
        } catch (expected: IllegalStateException) {
        }
        VkTracker.enabled = false
        VkTracker.logEvent("muted")
        assertFalse(countly.events.any { it.name == "muted" })
        VkTracker.enabled = true
    }
}
