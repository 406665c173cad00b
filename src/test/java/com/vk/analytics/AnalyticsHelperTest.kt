/*
 * Runs AnalyticsHelper.init on a real Robolectric activity with debug on and user id "42", then
 * reads HockeyAppTracker's static state. It checks that the id and debug flag arrived and that
 * resumeTracking and pauseTracking flip its resumed flag in turn.
 */
package com.vk.analytics

import android.app.Activity
import com.vk.analytics.trackers.HockeyAppTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The tracker fan-out: init starts the listed trackers (HockeyApp always in debug), then resume and pause reach them. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsHelperTest {

    @Test
    fun debugInitStartsHockeyAppAndForwardsTheActivityState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The tracker list includes an id the test expects init to pass over, and init must still
        // complete.
        AnalyticsHelper.init(activity, "8.1", true, "42", listOf("sentry", "unknown"))

        assertTrue(AnalyticsHelper.initialized)
        assertEquals("42", HockeyAppTracker.userId)
        assertTrue(HockeyAppTracker.isDebug)
        AnalyticsHelper.resumeTracking(activity)
        assertTrue(HockeyAppTracker.isResumed)
        AnalyticsHelper.pauseTracking(activity)
        assertFalse(HockeyAppTracker.isResumed)
        // versionHash is filled by init; only its length of 32 characters is checked.
        assertEquals(32, AnalyticsHelper.versionHash!!.length)
    }
}
