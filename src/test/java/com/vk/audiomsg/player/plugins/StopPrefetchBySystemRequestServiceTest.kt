/*
 * Checks the prefetch-stop service from both ends. Starting it makes a start request for its
 * class, and destroying it calls onStop once on each listener registered through the companion.
 */
package com.vk.audiomsg.player.plugins

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StopPrefetchBySystemRequestServiceTest {

    @Test
    fun startingAsksTheSystemForTheService() {
        val app = RuntimeEnvironment.getApplication()
        // Clears earlier starts so that nextStartedService is the one made below.
        shadowOf(app).clearStartedServices() // the watch the app checked at its start

        assertTrue(StopPrefetchBySystemRequestService.startPrefetchService(app))

        val started: Intent = shadowOf(app).nextStartedService
        assertEquals(StopPrefetchBySystemRequestService::class.java.name, started.component!!.className)
    }

    @Test
    fun everyListenerIsToldToStopWhenTheSystemDestroysTheService() {
        var stops = 0
        // The listener is registered on the companion before any service instance exists.
        StopPrefetchBySystemRequestService.addListener(object : StopPrefetchBySystemRequestService.Listener {
            override fun onStop() {
                stops++
            }
        })
        val controller = Robolectric.buildService(StopPrefetchBySystemRequestService::class.java).create()
        assertEquals(0, stops)

        controller.destroy()

        // The create step calls nothing; destroy calls onStop exactly once.
        assertEquals(1, stops)
    }
}
