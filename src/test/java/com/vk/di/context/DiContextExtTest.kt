/*
 * Robolectric tests of two FragmentActivity extensions that create a DI context once and release
 * it with the activity. getOrCreateDiContext returns the same context on later calls and releases
 * it on destroy, closing the components it made. getOrCreateDiContextOnCleared keeps its context
 * across recreation and releases it only when the activity is finished and destroyed.
 */
package com.vk.di.context

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xsna.DiContextImpl

@RunWith(RobolectricTestRunner::class)
class DiContextExtTest {

    /**
     * A component that records being closed, so the test can see that release closed it.
     */
    class Component : AutoCloseable {
        var closed = false
        override fun close() {
            closed = true
        }
    }

    /**
     * The context builds Component through the given factory.
     */
    private fun newContext() = DiContextImpl(mapOf(Component::class.java to { Component() }))

    @Test
    fun activityContextIsSharedAndReleasedOnDestroy() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        var made = 0
        val first = activity.getOrCreateDiContext { made++; newContext() } as DiContextImpl
        val second = activity.getOrCreateDiContext { made++; newContext() }
        assertSame(first, second)
        // The second factory never ran, so one context serves every caller.
        assertEquals(1, made)

        val component = first.get(Component::class.java)
        // The context hands back the same Component on each get.
        assertSame(component, first.get(Component::class.java))

        controller.pause().stop().destroy()
        assertTrue(first.isReleased)
        // Releasing the context also closed the component it made.
        assertTrue(component.closed)
    }

    @Test
    fun onClearedContextOutlivesRecreationAndIsReleasedWhenFinished() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val first = controller.get().getOrCreateDiContextOnCleared { newContext() } as DiContextImpl
        // recreate destroys the activity as for a configuration change and builds a new one.
        controller.recreate()
        val again = controller.get().getOrCreateDiContextOnCleared { newContext() }
        assertSame(first, again)
        assertFalse(first.isReleased)

        // Calling finish before destroy marks a real exit, not a recreation, so the context is
        // released.
        controller.get().finish()
        controller.pause().stop().destroy()
        assertTrue(first.isReleased)
        assertNotSame(first, newContext())
    }
}
