package com.vk.clips.viewer.impl.feed.helper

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
import org.junit.Assert.assertFalse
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
 * The swipe hint of the clips feed: the first time the feed shows its first clip, the hint comes
 * over it, goes by itself and is not offered again.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedOnboardingDelegateTest {
    private lateinit var server: ApiServer
    /**
     * Stays null until the test builds an activity, so tearDown skips it if the test failed before
     * that.
     */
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
        // The viewer's prefs are the process's: an earlier test's feed may have marked the hint shown.
        ClipsViewerBridge.get().onboardingPrefs().setViewerOnboardingShown(false)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Idles before each check, so the looper runs at least once even when the condition already
     * holds; after ten seconds it returns without failing and leaves the failure to later
     * assertions.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    @Test
    fun theSwipeHintShowsOnceOverTheFirstClip() {
        val prefs = ClipsViewerBridge.get().onboardingPrefs()
        assertFalse(prefs.isViewerOnboardingShown())
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        // setup() takes the activity through create, start and resume, after which its navigation
        // delegate holds the tabs fragment.
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, shadowOf(app).nextStartedActivity)
        controller = c
        val activity = c.setup().get()
        val tabs = activity.navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        settle { (page()?.items()?.size ?: 0) == 3 }
        val root = page()!!.requireView()

        // The hint comes half a second after the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val hint = root.findViewById<View>(R.id.lottie_view)
        assertNotNull(hint)
        // At 1800 ms after the clip, the hint's container is visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
        assertTrue((hint.parent as View).visibility == View.VISIBLE)

        // It goes by itself and is remembered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(root.findViewById<View>(R.id.lottie_view))
        assertTrue(prefs.isViewerOnboardingShown())
    }
}
