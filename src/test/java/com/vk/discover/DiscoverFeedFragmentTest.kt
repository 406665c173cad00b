/*
 * Opens discover feed screens in ImNavigationDelegateActivity against a local ApiServer whose
 * three posts are tagged with a discover feed. It checks each screen's list, toolbar title, open
 * statistics event, hint bubble, failed refresh and restored scroll position. setUp starts the
 * server, points ApiRequest at it and signs in user 1 before any screen is built. tearDown
 * destroys the activity, closes the server and clears the shared discover cache and token, so the
 * next test starts signed out and with nothing cached. waitFor drives the main looper, and open
 * uses it to wait until the navigation delegate shows the fragment.
 */
package com.vk.discover

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.Toolbar
import com.syvitix.android.api.newsfeed.NewsfeedDiscoverGet
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.discover.repository.DiscoverId
import com.vk.dto.common.id.UserId
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import discovercache.DiscoverItemsCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * Discover feeds: DiscoverFullFeedFragment and DiscoverFeedFragment opened through their builders
 * in the messenger's activity, their posts loaded with newsfeed.getDiscover from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverFeedFragmentTest {
    /**
     * Started afresh in each setUp; closing it inside a test makes every later request fail.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null until open runs, so tearDown only walks an activity that was actually built
     * through its lifecycle.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Both the sign-in and the listener notification happen before any activity exists, so
        // screens start with user 1's token.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // The activity is paused, stopped and destroyed before the server closes, so no late
        // request hits a live server from the next test.
        controller?.pause()?.stop()?.destroy()
        server.close()
        // DiscoverItemsCache outlives the test; clearing it keeps pages loaded here out of the
        // next one.
        DiscoverItemsCache.clear()
        ApiRequest.accessToken = null
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 20 ms between checks. On
     * timeout it returns silently, so the caller's assertions report the failure. The last idle
     * runs whatever the condition's change posted.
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
     * Builds the activity from the builder's intent and waits for a DiscoverFeedFragment; if none
     * appears in time, the final cast throws.
     */
    private fun open(builder: Navigator): DiscoverFeedFragment {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is DiscoverFeedFragment }
        return current as DiscoverFeedFragment
    }

    /**
     * Lists only posts in the adapter's data set, so extra rows such as the retry row do not
     * appear here.
     */
    private fun texts(fragment: DiscoverFeedFragment) = (fragment.getAdapter() as PostsAdapter).dataSet.list.map { (it as Post).text }

    /**
     * Statistics events recorded by the server, kept only when their e field is discover_action.
     */
    private fun openEvents() = server.store().all("stat_events").filter { it.optString("e") == "discover_action" }

    /**
     * A bare Post authored by its owner, dated 100, with no Owner object and zero counters.
     */
    private fun post(id: Int, owner: Long, text: String) = Post(id, UserId(owner), UserId(owner), 100, text, null, 0, false, 0, 0, 0)

    @Test
    fun theFullFeedShowsTheHandedItemsThenItsPagesAndTheHintOnce() {
        val given = DiscoverItem(DiscoverItem.Template.POST_TEXT, post = post(3, 1, "Cats first"), trackCode = "tc1")
        // nextFrom "0" lets the fragment page on after the handed item, and current marks that
        // item as the one the open event reports.
        val container = DiscoverItemsContainer(arrayListOf(given), current = given, nextFrom = "0")
        val id = DiscoverId("cats", "Cats")
        val fragment = open(DiscoverFullFeedFragment.Builder(container, "discover", "discover_full", "discover_posts", id))
        assertTrue(fragment is DiscoverFullFeedFragment)
        // Waits until the server's cats page has merged with the handed item.
        waitFor { fragment.getAdapter().itemCount == 2 }
        // the handed post leads, the API's copy of it is not repeated, the feed's other post follows
        assertEquals(listOf("Cats first", "More cats"), texts(fragment))
        assertEquals("Cats", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        // opening it logged the handed item's open event
        waitFor { openEvents().isNotEmpty() }
        // single() fails if the open was logged twice. post_id 1_3 joins the handed post's owner 1
        // and id 3, and tc1 is the item's track code.
        val event = openEvents().single()
        assertEquals(listOf("open", "discover_full", "discover", "tc1", "1_3"),
            listOf("action", "type", "ref", "track_code", "post_id").map { event.optString(it) })

        // the hint bubble shows over the list once; a scroll closes it
        val popup = shadowOf(app).latestPopupWindow
        assertNotNull(popup)
        assertTrue(popup.isShowing)
        // A 10 px vertical scroll is enough to dismiss the bubble.
        fragment.onListScrolled(0, 10)
        assertFalse(popup.isShowing)
        // Asking for the hint again opens no new popup, since the latest popup is still the
        // dismissed one.
        fragment.setHintBubble(0)
        assertTrue(shadowOf(app).latestPopupWindow === popup)
    }

    @Test
    fun theGeneralFeedLoadsEveryPostAndAFailedRefreshKeepsThem() {
        // A null container hands nothing over, so the list is the general feed in date order: 300,
        // 200, 100.
        val fragment = open(DiscoverFeedFragment.DiscoverFeedBuilder(null, "discover", "discover_full", "discover_posts"))
        waitFor { fragment.getAdapter().itemCount == 3 }
        assertEquals(listOf("Cats first", "More cats", "Dogs"), texts(fragment))
        // Without a discover id, the toolbar shows the discover_title string.
        assertEquals(app.getString(R.string.discover_title), fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        // nothing was handed over, so no open event
        assertTrue(openEvents().isEmpty())

        // the refresh fails: the list keeps what it shows
        val list = fragment.getRecyclerView()!!
        // With the server closed, the refresh request fails.
        server.close()
        fragment.refresh()
        // the retry row follows the kept posts
        waitFor { list.adapter!!.itemCount == 4 }
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals(listOf("Cats first", "More cats", "Dogs"), texts(fragment))
    }

    @Test
    fun aConfigurationChangeBringsTheMiddleEntryBackToTheTop() {
        // Eight posts by user 2, dated 49 down to 42, follow the seed posts, giving 11 entries,
        // more than fit in 400 px.
        for (i in 1..8) {
            server.store().add("posts", JSONObject().put("id", 20 + i).put("owner_id", 2).put("from_id", 2).put("date", 50 - i).put("text", "Old $i"))
        }
        val fragment = open(DiscoverFeedFragment.DiscoverFeedBuilder(null, "discover", "discover_full", "discover_posts"))
        waitFor { fragment.getAdapter().itemCount == 11 }
        val list = fragment.getRecyclerView()!!
        // Measuring and laying out gives the list a 1080 by 400 viewport, so scrollBy can move it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        list.scrollBy(0, 700)
        // The child that spans y 200, the middle of the 400 px list, is the one
        // findCenterItemPosition must report.
        val middle = (0 until list.childCount).map { list.getChildAt(it) }.first { it.top <= 200 && 200 <= it.bottom }
        val center = list.getChildAdapterPosition(middle)
        // A position above 0 lets the later check tell a restored position from the list's default
        // start.
        assertTrue(center > 0)
        assertEquals(center, fragment.findCenterItemPosition())

        // After the configuration change and a new layout, the middle entry is first visible with
        // its top at 0, so it was scrolled flush to the top.
        fragment.onConfigurationChanged(app.resources.configuration)
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 400)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(center, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertEquals(0, list.getChildAt(0).top)
    }

    @Test
    fun theRequestKeepsTheFeedsPostsAndAsksForAuthorization() {
        ApiRequest.accessToken = server.store().tokenFor(1)
        // Feed id dogs selects post 8 alone, and nextFrom is null because nothing follows it.
        val page = NewsfeedDiscoverGet("0", "dogs", 0, 0, "discover_full").executeSync()
        assertEquals(listOf("Dogs"), page.items.map { (it as Post).text })
        assertEquals("dogs", page.info.feedId)
        assertNull(page.info.nextFrom)
        ApiRequest.accessToken = null
        // With no token the request throws, and runCatching turns that into a failed result.
        assertFalse(runCatching { NewsfeedDiscoverGet("0", null, 0, 0, "discover_full").executeSync() }.isSuccess)
    }

    companion object {
        /**
         * Posts 3 and 7 are in the cats feed and post 8 in dogs; dates 300, 200 and 100 fix the
         * newest-first order.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee"}, {"id": 2, "first_name": "Bob", "last_name": "Roe"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Cats first", "discover_feed": "cats"},
                {"id": 7, "owner_id": 2, "from_id": 2, "date": 200, "text": "More cats", "discover_feed": "cats"},
                {"id": 8, "owner_id": 2, "from_id": 2, "date": 100, "text": "Dogs", "discover_feed": "dogs"}
            ]
        }"""
    }
}
