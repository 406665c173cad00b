/*
 * Drives the feed's section and subscriptions screens end to end. Each test opens a screen through
 * its fragment builder inside ImNavigationDelegateActivity, waits for rows to arrive from the
 * local ApiServer, then checks the rendered rows, counters and toolbar. setUp seeds the server
 * from SEED and signs user 1 in before any screen opens. tearDown winds down whatever activity the
 * test left in controller and closes the server. The server store is shared state: tests read its
 * JSON objects to see what the screen's requests changed, and one test calls NewsfeedGet directly
 * to check its paging cursor.
 */
package com.vk.newsfeed.impl.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.api.requests.NewsfeedGet
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import common.TimeFormatter
import stubs.ApiServer

/** The feed's section screen, opened through its builder as the app opens it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewsfeedSectionFragmentTest {
    /**
     * Created in each setUp and closed in tearDown, so every test starts from SEED.
     */
    private lateinit var server: ApiServer
    /**
     * Null until a test builds an activity; tearDown and the multi-screen test use it to finish
     * the last activity opened.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Every ApiRequest goes to the local server; the static host stays set for the whole test.
        ApiRequest.host = server.url()
        // The static field is cleared so no token from an earlier test carries over; only
        // newsfeedGetPagesWithNextFrom sets one itself, for its direct calls.
        ApiRequest.accessToken = null
        val app = RuntimeEnvironment.getApplication()
        // The token is issued by the store for user 1 (Ann Lee in SEED), so the screens load as
        // that user.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Safe calls skip the lifecycle when no activity was built; otherwise pause, stop and
        // destroy run in that order.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls until condition holds: each pass runs the main looper's queued work, checks, then
     * sleeps 20 ms so background replies can arrive. After ten seconds it returns without failing,
     * leaving the asserts that follow to report the timeout.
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
    fun theSectionShowsTheFeedsPostsNewestFirstWithTheirAuthors() {
        val app = RuntimeEnvironment.getApplication()
        val intent = NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val activity = controller!!.get()
        val list: RecyclerView = activity.findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        // Three rows for two posts: rowTexts finds only two post texts in this feed, so row 0 is
        // not a post and posts are read from row 1 on.
        settle { list.childCount == 3 }

        assertEquals(3, list.childCount)
        // Post 7 (date 200) comes before post 3 (date 100); posts 9 and 10 carry a feed_type or a
        // promo_type and stay out of this feed.
        assertEquals("Club news", list.getChildAt(1).findViewById<TextView>(R.id.post_text).text.toString())
        val res = activity.resources
        // The header joins the author and the formatted date with a middle dot; owner -5 shows as
        // group 5, Club.
        assertEquals("Club · " + TimeFormatter.formatDate(200, res), list.getChildAt(1).findViewById<TextView>(R.id.post_author).text.toString())
        assertEquals("Hello", list.getChildAt(2).findViewById<TextView>(R.id.post_text).text.toString())
        assertEquals("Ann Lee · " + TimeFormatter.formatDate(100, res), list.getChildAt(2).findViewById<TextView>(R.id.post_author).text.toString())
        assertEquals("Feed list", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
    }

    @Test
    fun theSubscriptionsFeedShowsItsTitleAndPostsAndMarksTheListsStaleOnStop() {
        val app = RuntimeEnvironment.getApplication()
        val intent = NewsfeedSubscriptionsFragment.Builder().withTitle("Following").createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val activity = controller!!.get()
        val list: RecyclerView = activity.findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        // This screen lists two rows with no leading non-post row, so the newest post sits at
        // index 0.
        settle { list.childCount == 2 }

        assertEquals("Following", activity.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals("Club news", list.getChildAt(0).findViewById<TextView>(R.id.post_text).text.toString())
        // Stopping the screen is what sets the shared stale flag checked next.
        controller!!.pause().stop()
        assertTrue(com.syvitix.android.data.NewsfeedLists.isStale)
    }

    @Test
    fun theLikeButtonLikesThePostAndTakesTheLikeBack() {
        val app = RuntimeEnvironment.getApplication()
        val intent = NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val list: RecyclerView = controller!!.get().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        settle { list.childCount == 3 }
        val likes = list.getChildAt(1).findViewById<TextView>(R.id.likes_text)
        val button = list.getChildAt(1).findViewById<View>(R.id.likes_layout)
        // A live reference into the store's JSON, so later reads see what the like requests
        // changed on the server.
        val stored = server.store().all("posts").first { it.getLong("id") == 7L }
        assertEquals("12", likes.text.toString())

        button.performClick()
        // a second tap at once is a double tap, which the panel drops
        button.performClick()
        // Waits on the server rather than the view: one accepted like means user_likes 1 and a
        // count of 12 + 1 = 13.
        settle { stored.getJSONObject("likes").getInt("user_likes") == 1 }
        assertEquals(13, stored.getJSONObject("likes").getInt("count"))
        assertEquals("13", likes.text.toString())
        assertTrue(button.isSelected)

        // Moves the emulated clock a second on, so the next tap is not taken as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        button.performClick()
        settle { stored.getJSONObject("likes").getInt("user_likes") == 0 }
        // The store can change before the reply is handled on the main thread; one more idle
        // applies it, so the count reads 12 again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("12", likes.text.toString())
    }

    @Test
    fun thePostsFooterShowsItsCountersAndHidesTheViewsOfAnUnseenPost() {
        val app = RuntimeEnvironment.getApplication()
        val intent = NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val list: RecyclerView = controller!!.get().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        settle { list.childCount == 3 }
        // Post 7 carries all three counters in SEED; reposts.count is what the shares field shows.
        val club = list.getChildAt(1)
        assertEquals("4", club.findViewById<TextView>(R.id.comments).text.toString())
        assertEquals("2", club.findViewById<TextView>(R.id.shares).text.toString())
        assertEquals("30", club.findViewById<TextView>(R.id.views).text.toString())
        assertEquals(View.VISIBLE, club.findViewById<View>(R.id.views).visibility)
        // the panel lays the views counter out at its end
        val panel = club.findViewById<View>(R.id.actions_panel)
        assertEquals(panel.width - panel.paddingRight, club.findViewById<View>(R.id.views).right)
        val hello = list.getChildAt(2)
        // Post 3 has no counters: zero comments shows empty text, zero likes still shows 0, and
        // the views counter is removed from the layout.
        assertEquals("", hello.findViewById<TextView>(R.id.comments).text.toString())
        assertEquals("0", hello.findViewById<TextView>(R.id.likes_text).text.toString())
        assertEquals(View.GONE, hello.findViewById<View>(R.id.views).visibility)
        // a header too narrow for the author and the date cuts the author, never the date
        val header = club.findViewById<TextView>(R.id.post_author)
        val date = " · " + TimeFormatter.formatDate(200, header.resources)
        // The exact width is the date, one character and one pixel, so Club cannot fit whole
        // beside the date and must be cut.
        header.measure(View.MeasureSpec.makeMeasureSpec(header.paint.measureText(date + "C").toInt() + 1, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // If the check fails, the assert message shows the text the header settled on.
        assertTrue(header.text.toString(), header.text.endsWith(date) && header.text.length < "Club$date".length)
    }

    @Test
    fun eachSectionShowsItsOwnFeed() {
        val app = RuntimeEnvironment.getApplication()
        // Finishes the previous screen before opening the next, since controller holds only one,
        // then waits for count post texts and returns them top to bottom.
        fun posts(builder: NewsfeedSectionFragment.Builder, count: Int): List<String> {
            controller?.pause()?.stop()?.destroy()
            controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app)).setup()
            val list: RecyclerView = controller!!.get().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
            settle { rowTexts(list, R.id.post_text).size == count }
            return rowTexts(list, R.id.post_text)
        }
        assertEquals(listOf("Club news", "Hello"), posts(NewsfeedSectionFragment.Builder().withFeedType(app, 3), 2))
        // Feed type -2 adds post 9, tagged feed_type -2, on top as the newest.
        assertEquals(listOf("Photo day", "Club news", "Hello"), posts(NewsfeedSectionFragment.Builder().withFeedTypeNegativeTwo(app), 3))
        // The promo feed for clips adds post 10, tagged promo_type clips; its date of 400 puts it
        // on top.
        assertEquals(listOf("Clip picks", "Club news", "Hello"), posts(NewsfeedSectionFragment.Builder().withPromoFeed("https://example.org/clips", "clips"), 3))
    }

    @Test
    fun newsfeedGetPagesWithNextFrom() {
        // No screen runs here, so the token is set directly for executeSync.
        ApiRequest.accessToken = server.store().tokenFor(1)
        // No cursor and one entry per page; the default feed holds only posts 3 and 7, so two
        // pages cover it.
        val first = NewsfeedGet(null, 1).executeSync()
        assertEquals(1, first.entries.size)
        assertTrue(first.nextFrom != null)
        val second = NewsfeedGet(first.nextFrom, 1).executeSync()
        assertEquals(1, second.entries.size)
        // A null nextFrom marks the last page.
        assertNull(second.nextFrom)
    }

    companion object {
        /**
         * User 1 owns posts 3, 9 and 10. Post 7 belongs to group 5 and alone has counters and a
         * like state. Dates 100 to 400 fix the newest-first order.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club news", "likes": {"count": 12, "user_likes": 0},
                 "comments": {"count": 4}, "reposts": {"count": 2}, "views": {"count": 30}},
                {"id": 9, "owner_id": 1, "from_id": 1, "date": 300, "text": "Photo day", "feed_type": -2},
                {"id": 10, "owner_id": 1, "from_id": 1, "date": 400, "text": "Clip picks", "promo_type": "clips"}
            ]
        }"""
    }
}
