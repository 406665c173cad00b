/*
 * Opens the section feed through NewsfeedSectionFragment.Builder under ClipsScreenRule, reusing
 * NewsfeedSectionFragmentTest's seed and signed in as user 1, then checks the list view's setup
 * and pull-to-refresh. The rule supplies the server, the activity launch and settle, which waits
 * until a condition holds. openFeed returns once three rows are laid out. A pull is simulated by
 * calling SwipeRefreshLayout's private listener through reflection, and each test then waits for
 * the spinner to stop before checking the rows.
 */
package com.vk.newsfeed

import android.support.v4.widget.SwipeRefreshLayout
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.im.R
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragmentTest
import me.brasavel.appkit.views.UsableRecyclerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The feed's list (UsableRecyclerPaginatedView) on the section screen, opened through its builder, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class UsableRecyclerPaginatedViewTest {
    @get:Rule
    val rule = ClipsScreenRule(NewsfeedSectionFragmentTest.SEED, signedIn = 1)
    /**
     * A getter that is read on each use, so it always gives the rule's current server.
     */
    private val server get() = rule.server

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun openFeed(): UsableRecyclerPaginatedView {
        val app = RuntimeEnvironment.getApplication()
        val activity = rule.launch(NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app))
        val view = activity.findViewById<UsableRecyclerPaginatedView>(R.id.rpb_list)
        settle { view.recyclerView.childCount == 3 }
        return view
    }

    /** The pull-to-refresh layout's own listener, which its gesture calls when the pull is let go. */
    private fun pull(refresh: SwipeRefreshLayout) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        // Setting refreshing before the callback puts the layout in the state a real release
        // leaves it in, so the later wait for isRefreshing to turn false means something.
        refresh.isRefreshing = true
        (field.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun theFeedsListIsAUsableListAndAPullReloadsTheFeed() {
        val view = openFeed()
        val list = view.recyclerView as UsableRecyclerView
        assertTrue(list.isDrawSelectorOnTop)
        assertSame(list, view.findViewById(R.id.list))
        assertTrue(list.selectorBoundsProvider is NewsfeedSectionFragment)
        assertEquals(3, list.childCount)

        // The new post exists only on the server, so it can reach the list only through the reload
        // that the pull starts.
        server.store().add("posts", JSONObject("""{"id": 9, "owner_id": 1, "from_id": 1, "date": 300, "text": "Fresh"}"""))
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        pull(refresh)
        settle { ClipsScreenRule.rowTexts(list, R.id.post_text).size == 3 && !refresh.isRefreshing }

        assertEquals(listOf("Fresh", "Club news", "Hello"), ClipsScreenRule.rowTexts(list, R.id.post_text))
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun aFailedPullKeepsThePostsAndStopsTheSpinner() {
        val view = openFeed()
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // With the server closed, the reload request fails.
        server.close()
        pull(refresh)
        settle { !refresh.isRefreshing }

        assertFalse(refresh.isRefreshing)
        // the posts stay, and the row under them offers to retry
        assertEquals("Club news", view.recyclerView.getChildAt(1).findViewById<TextView>(R.id.post_text).text.toString())
        assertEquals("Hello", view.recyclerView.getChildAt(2).findViewById<TextView>(R.id.post_text).text.toString())
    }
}
