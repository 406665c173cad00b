/*
 * Opens NewsfeedPostRecommendationsFragment in ImNavigationDelegateActivity against a local
 * ApiServer. It checks the list led by a given post, the tooltip mode, prefilled posts with a
 * scroll to a named post, a failed refresh, and the PostRecommendationsGet request itself. setUp
 * starts the server, points ApiRequest at it and signs in user 1. tearDown destroys the activity,
 * closes the server, clears the token and resets the static tooltipDismissed flag. waitFor drives
 * the main looper until a condition holds or 10 seconds pass.
 */
package com.vk.discover

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.json.JSONObject
import stubs.ApiServer
import java.time.Duration

/**
 * Similar posts: NewsfeedPostRecommendationsFragment opened through its builder in the messenger's
 * activity, its posts loaded with newsfeed.getPostRecommendations from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NewsfeedPostRecommendationsFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
        // tooltipDismissed lives on the class, so a dismissal in one test would otherwise carry
        // into the next.
        NewsfeedPostRecommendationsFragment.tooltipDismissed = false
        ApiRequest.accessToken = null
    }

    /**
     * Polls every 20 ms, idling the main looper, and returns silently on timeout; the final idle
     * runs work posted by the last change.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits for the navigation delegate to show the recommendations screen; the cast throws if it
     * never appears.
     */
    private fun open(builder: NewsfeedPostRecommendationsFragment.PostRecommendationsBuilder): NewsfeedPostRecommendationsFragment {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is NewsfeedPostRecommendationsFragment }
        return current as NewsfeedPostRecommendationsFragment
    }

    /**
     * Lists only posts in the adapter's data set, so a retry row is not counted here.
     */
    private fun texts(fragment: NewsfeedPostRecommendationsFragment) = (fragment.getAdapter() as PostsAdapter).dataSet.list.map { (it as Post).text }

    /**
     * A bare Post authored by its owner, dated 100, with no Owner object and zero counters.
     */
    private fun post(id: Int, owner: Long, text: String) = Post(id, UserId(owner), UserId(owner), 100, text, null, 0, false, 0, 0, 0)

    @Test
    fun recommendationsFollowThePostAndTheTooltipScrollsToThem() {
        // The 1 and 3 passed to withTooltip match the owner and id of the handed post, which leads
        // the list.
        val builder = NewsfeedPostRecommendationsFragment.PostRecommendationsBuilder("discover_full", NewsfeedPostRecommendationsFragment::class.java)
            .withTooltip(1, 3, "More like this", post(3, 1, "Hello"))
        val fragment = open(builder)
        val list = fragment.getRecyclerView()!!
        // Three rows: the handed Hello, then Club news and Older news from the server.
        waitFor { fragment.getAdapter().itemCount == 3 }
        // the post leads, the API's copy of it is not repeated, the others follow newest first
        assertEquals(listOf("Hello", "Club news", "Older news"), texts(fragment))

        val tooltip = fragment.tooltipView
        waitFor { tooltip.visibility == View.VISIBLE }
        assertEquals("More like this", fragment.tooltipText.text.toString())

        // A click and one second of looper time dismiss the tooltip, setting the static flag and
        // hiding the view.
        tooltip.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(NewsfeedPostRecommendationsFragment.tooltipDismissed)
        assertEquals(View.GONE, tooltip.visibility)
    }

    @Test
    fun prefilledPostsLeadScrollToTheNamedOneAndAFailedLoadKeepsThem() {
        // enough older posts that the list is longer than the screen
        for (i in 1..6) {
            // Six posts by user 2, ids 21 to 26 dated 9 down to 4, are older than every seed post
            // and follow them.
            server.store().add("posts", JSONObject().put("id", 20 + i).put("owner_id", 2).put("from_id", 2).put("date", 10 - i).put("text", "Old $i"))
        }
        // Post 9 is not on the server, while Club news is and is not listed twice, so the rows
        // come to 2 prefilled plus Hello, Older news and six old posts: 10.
        val prefilled = listOf(post(9, 2, "First given"), post(7, -5, "Club news"))
        val builder = NewsfeedPostRecommendationsFragment.PostRecommendationsBuilder("discover_full", NewsfeedPostRecommendationsFragment::class.java)
            .withPosts(prefilled)
            .withScrollTo("2_25", false)
        val fragment = open(builder)
        val list = fragment.getRecyclerView()!!
        waitFor { fragment.getAdapter().itemCount == 10 }
        assertEquals(listOf("First given", "Club news", "Hello", "Older news", "Old 1"), texts(fragment).take(5))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        // the named post is brought into view, below the first ones
        val lm = list.layoutManager as LinearLayoutManager
        assertTrue(lm.findFirstVisibleItemPosition() > 0)
        // Old 5 sits at position 8, after the two prefilled posts, Hello, Older news and Old 1 to
        // 4, so it must be within the visible range.
        assertTrue(8 in lm.findFirstVisibleItemPosition()..lm.findLastVisibleItemPosition())
        // no tooltip outside the mode for a post
        assertNull(fragment.tooltipView)

        // the refresh fails: the list keeps what it shows, with the retry row after it
        server.close()
        fragment.refresh()
        // Eleven adapter rows are the 10 kept posts plus the retry row.
        waitFor { list.adapter!!.itemCount == 11 }
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals(10, texts(fragment).size)
    }

    @Test
    fun theRequestSkipsThePostItFollowsAndAsksForAuthorization() {
        ApiRequest.accessToken = server.store().tokenFor(1)
        // Asked to follow post 7 of owner -5, the server leaves that post out and returns only
        // Hello, with nextFrom 1 for the next page.
        val page = discoverfeed.PostRecommendationsGet("feed", -5, 7, null, 1).executeSync()
        assertEquals(listOf("Hello"), page.posts.map { it.text })
        assertEquals("1", page.nextFrom)
        ApiRequest.accessToken = null
        // Without a token the call throws, which runCatching reports as a failure.
        assertFalse(runCatching { discoverfeed.PostRecommendationsGet("feed", 0, 0, null, 5).executeSync() }.isSuccess)
    }

    companion object {
        /**
         * Group 5 owns the posts with owner_id -5, and dates 300, 200 and 100 fix the newest-first
         * order.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee"}, {"id": 2, "first_name": "Bob", "last_name": "Roe"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Hello"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club news"},
                {"id": 8, "owner_id": -5, "from_id": -5, "date": 100, "text": "Older news"}
            ]
        }"""
    }
}
