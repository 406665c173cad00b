/*
 * Checks that LifecycleAwareHandler runs posted messages only while its owner is at least STARTED.
 * It also checks that the handler drops queued messages when the owner stops and stops observing
 * after destroy. The registry is made with createUnsafe, so the test can change states from its
 * own thread without main-thread checks.
 */
package com.vk.lifecycle

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifecycleAwareHandlerTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        /**
         * Backed by the registry, so the test changes state through registry.currentState.
         */
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun deliversOnlyWhileStartedAndDropsPendingOnStop() {
        val owner = Owner()
        owner.registry.currentState = Lifecycle.State.CREATED
        val handler = LifecycleAwareHandler(owner)
        // CREATED is below STARTED, so the handler starts out not started.
        assertFalse(handler.started)

        val delivered = mutableListOf<Int>()
        // This message is posted while not started, and it is dropped rather than held for later.
        handler.post { delivered += 1 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("not started: message skipped", emptyList<Int>(), delivered)

        owner.registry.currentState = Lifecycle.State.STARTED
        assertTrue(handler.started)
        handler.post { delivered += 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), delivered)

        // A message queued before a stop never runs, even after a later start.
        handler.postDelayed({ delivered += 3 }, 1000)
        owner.registry.currentState = Lifecycle.State.CREATED
        owner.registry.currentState = Lifecycle.State.STARTED
        // The 2 s idle goes past the 1000 ms delay, so the message would have run had it survived
        // the stop.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(listOf(2), delivered)
    }

    @Test
    fun startsDeliveringAtOnceWhenOwnerAlreadyStarted() {
        val owner = Owner()
        owner.registry.currentState = Lifecycle.State.RESUMED
        val handler = LifecycleAwareHandler(owner)
        // RESUMED is above STARTED, so the handler counts as started from construction.
        assertTrue(handler.started)

        owner.registry.currentState = Lifecycle.State.DESTROYED
        // After destroy the handler no longer observes the owner.
        assertEquals(0, owner.registry.observerCount)
    }
}
