/*
 * Sets up its own API server and sign-in for each test instead of a shared rule. It then opens the
 * feed through the router and builds ImNavigationDelegateActivity from the started intent with an
 * ActivityController, which tearDown closes. The first test checks the top tab's first page, a
 * clip's title and description, the record button's camera intent, and the "more clips" link that
 * opens a new tabs fragment for the author. The second adds a liked clip to the server and checks
 * that the second tab lists only it.
 */
package com.vk.clips.viewer.impl.feed.view

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.list.views.ClipFeedCameraView
import com.vk.clips.viewer.impl.feed.view.list.views.ClipOverlayView
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The clips feed opened through the clips router as the app opens it: its pager shows the top
 * clips tab, whose list loads the first page from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsTabsFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so tearDown closes an activity only when a test has built one.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Twelve clips of owner -5, each with a title and description numbered by its id and dated
        // 1000 plus its id.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "clips": [${(1..12).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "clip $it", "description": "about clip $it", "date": ${1000 + it}}""" }}]}"""
        )
        // The API host is set before sign-in, so the requests that follow go to this server.
        ApiRequest.host = server.url()
        // The token comes from the server's own store for user 1, so the server accepts the
        // signed-in requests.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // Listeners hear of the sign-in only after ImAuth holds it.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Pause, stop and destroy run in lifecycle order; the safe calls skip all three when no
        // activity was built. The server closes after the activity is gone.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Checks the condition for up to 10 seconds. Each round runs the main looper's queue, then
     * sleeps 20 ms so work on other threads, such as server replies, can progress. On timeout it
     * returns without failing, and the assertions that follow report the state.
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
    fun theFeedOpensOnTheTopTabAndShowsItsClips() {
        // The feed must be enabled in the config; otherwise the router's opening is not what this
        // test checks.
        assertTrue(ClipsComponent.get().config().isFeedEnabled())
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val intent = shadowOf(app).nextStartedActivity
        // The controller is stored before setup, so tearDown closes it.
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        val activity = c.setup().get()

        val tabs = activity.navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        // The first page holds ten of the twelve clips, hence at least 10.
        settle { (page()?.items()?.size ?: 0) >= 10 }

        val page = page()!!
        assertEquals(ClipFeedTab.TopVideo, page.tab())
        // 12 downTo 3 is the ten newest ids, newest first.
        assertEquals((12 downTo 3).map { "-5_$it" }, page.items().map { it.id() })
        // The list is taken to be the page root's first child.
        val list = page.view!!.let { v -> (v as android.view.ViewGroup).getChildAt(0) as RecyclerView }
        // measure(0, 0) passes unspecified specs; the fixed 1080 by 1920 layout then gives the
        // list room to bind its first holder.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val clip = list.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup
        assertEquals("clip 12", (clip.getChildAt(0) as TextView).text.toString())
        // Over the clip, its overlay shows its description; "more clips" opens the author's clips.
        val overlay = clip.getChildAt(1) as ClipOverlayView
        assertEquals("about clip 12", overlay.findViewById<TextView>(com.vk.im.R.id.description).text.toString())

        // The record button over the feed starts the camera for the signed-in user.
        val record = (page.view as android.view.ViewGroup).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ClipFeedCameraView>().single()
        }
        assertEquals("Record a clip", record.text.toString())
        record.performClick()
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, camera.action)
        // The capture intent carries EXTRA_WITH_SOUND set to true.
        assertTrue(camera.getBooleanExtra(ClipFeedListFragment.EXTRA_WITH_SOUND, false))
        overlay.findViewById<TextView>(com.vk.im.R.id.secondary).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the click and an idle, a different ClipsTabsFragment is current.
        val authorFeed = activity.navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        assertTrue(authorFeed !== tabs)
        @Suppress("UNCHECKED_CAST")
        val authorTabs = authorFeed.requireArguments().getSerializable(ClipsComponent.KEY_TABS) as List<ClipFeedTab>
        // Its only tab is the profile of owner -5, the clip's owner_id.
        assertEquals(listOf(ClipFeedTab.Profile(UserId(-5))), authorTabs)
    }

    @Test
    fun theLikedTabShowsTheClipsTheViewerLikes() {
        // Clip 20 is dated 900, older than all the seeded clips, and its likes show user_likes 1.
        // It is added before the feed opens, so the liked tab can load it.
        server.store().add("clips", org.json.JSONObject("""{"id": 20, "owner_id": -5, "title": "liked", "date": 900, "likes": {"count": 1, "user_likes": 1}}"""))
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, shadowOf(app).nextStartedActivity)
        val tabs = controller!!.setup().get().navigationDelegate.getCurrentFragment() as ClipsTabsFragment
        // The tab layout is taken to be the tabs fragment root's first child.
        val tabLayout = (tabs.requireView() as android.view.ViewGroup).getChildAt(0) as com.google.android.material.tabs.TabLayout
        assertEquals("Liked", tabLayout.getTabAt(1)!!.text.toString())
        tabLayout.getTabAt(1)!!.select()
        // The page is picked by its tab, because the top tab's page is among the fragments too.
        fun liked() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull { it.tab() == ClipFeedTab.LikedClips }
        settle { liked()?.items()?.isNotEmpty() == true }
        // Only clip 20 is listed; none of the twelve seeded clips carries a like.
        assertEquals(listOf("-5_20"), liked()!!.items().map { it.id() })
    }
}
