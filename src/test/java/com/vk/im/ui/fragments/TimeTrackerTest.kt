/*
 * Checks TimeTracker against Robolectric's shadow clock: -1 means the dialog id was never marked
 * opened, and otherwise the result is the milliseconds since the latest markOpened of that same
 * id, so marking one id leaves the others unmarked.
 */
package com.vk.im.ui.fragments

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The chat screen's rule for reloading a dialog rests on these times.
 */
@RunWith(RobolectricTestRunner::class)
class TimeTrackerTest {

    @Test
    fun aDialogNeverOpenedHasNoElapsedTimeAndAnOpenedOneCountsFromItsLastOpen() {
        assertEquals(-1L, TimeTracker.getElapsedSinceOpened(77))

        TimeTracker.markOpened(77)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3))
        assertEquals(180_000L, TimeTracker.getElapsedSinceOpened(77))
        assertEquals(-1L, TimeTracker.getElapsedSinceOpened(78))

        // Marking again restarts the count, so one second after the second mark the result is 1
        // 000, not 181 000.
        TimeTracker.markOpened(77)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        assertEquals(1_000L, TimeTracker.getElapsedSinceOpened(77))
    }
}
