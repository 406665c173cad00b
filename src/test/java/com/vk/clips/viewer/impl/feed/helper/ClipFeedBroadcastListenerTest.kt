/*
 * Uses ClipsScreenRule with one signed-in user and three clips to open the top clips feed, then
 * watches the swipe hint and the application's registered receivers. setUp grants a permission and
 * clears the viewer's onboarding flag so the hint is shown; tearDown clears it again for later
 * tests in the same process.
 */
package com.vk.clips.viewer.impl.feed.helper

import android.content.Intent
import android.os.Looper
import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.im.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.ClipsComponent
import xsna.ClipsViewerBridge

/**
 * A shown page of the clips feed takes the counters' broadcasts: an update dismisses the hint over
 * the clip; a paused page no longer takes them.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedBroadcastListenerTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "clips": [${(1..3).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "clip $it", "date": ${1000 + it}}""" }}]}""",
        signedIn = 1,
    )
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read from the rule at each use, so it refers to the activity the rule launched last.
     */
    private val controller get() = rule.controller

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions("com.syvitix.android.permission.21.ACCESS_DATA")
        ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(false)
    }

    @After
    fun tearDown() {
        ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(false)
    }

    private fun openFeed(): ClipFeedListFragment {
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val tabs = rule.launch(shadowOf(app).nextStartedActivity).current() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        rule.settle { (page()?.items()?.size ?: 0) == 3 }
        return page()!!
    }

    @Test
    fun aCountersUpdateDismissesTheHintOverTheClip() {
        val root = openFeed().requireView()
        // Advances the looper 600 ms, enough for the hint's lottie_view to be added over the first
        // clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNotNull(root.findViewById<View>(R.id.lottie_view))

        // After this broadcast and one idle, the hint's view is gone from the page.
        app.sendBroadcast(Intent("com.syvitix.android.ACTION_CLIP_COUNTERS_UPDATED"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(root.findViewById<View>(R.id.lottie_view))
    }

    @Test
    fun aPausedPageTakesNoBroadcasts() {
        val page = openFeed()
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.syvitix.android.COUNTERS_UPDATED") })
        // Pausing unregisters the receiver (a second unregister would throw) and resuming takes it again.
        controller.pause()
        // Checked through Robolectric's list of receivers registered with the application: once
        // the page is paused, none has this action.
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("com.syvitix.android.COUNTERS_UPDATED") })
        controller.resume()
        assertTrue(page.isResumed)
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.syvitix.android.COUNTERS_UPDATED") })
    }
}
