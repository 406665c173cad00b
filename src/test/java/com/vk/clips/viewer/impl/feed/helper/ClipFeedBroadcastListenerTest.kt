package com.vk.clips.viewer.impl.feed.helper

import android.content.Intent
import android.os.Looper
import android.view.View
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.ClipsComponent
import xsna.ClipsViewerBridge

/**
 * A shown page of the clips feed takes the counters' broadcasts: an update dismisses the hint over
 * the clip; a paused page no longer takes them.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedBroadcastListenerTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "clips": [${(1..3).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "clip $it", "date": ${1000 + it}}""" }}]}"""
        )
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        shadowOf(app).grantPermissions("com.syvitix.android.permission.21.ACCESS_DATA")
        ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(false)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
        ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(false)
    }

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun openFeed(): ClipFeedListFragment {
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, shadowOf(app).nextStartedActivity)
        controller = c
        val activity = c.setup().get()
        val tabs = activity.navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        settle { (page()?.items()?.size ?: 0) == 3 }
        return page()!!
    }

    @Test
    fun aCountersUpdateDismissesTheHintOverTheClip() {
        val root = openFeed().requireView()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNotNull(root.findViewById<View>(R.id.lottie_view))

        app.sendBroadcast(Intent("com.syvitix.android.ACTION_CLIP_COUNTERS_UPDATED"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(root.findViewById<View>(R.id.lottie_view))
    }

    @Test
    fun aPausedPageTakesNoBroadcasts() {
        val page = openFeed()
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.syvitix.android.COUNTERS_UPDATED") })
        // Pausing unregisters the receiver (a second unregister would throw) and resuming takes it again.
        controller!!.pause()
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("com.syvitix.android.COUNTERS_UPDATED") })
        controller!!.resume()
        assertTrue(page.isResumed)
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.syvitix.android.COUNTERS_UPDATED") })
    }
}
