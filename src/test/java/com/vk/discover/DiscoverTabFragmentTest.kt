/*
 * Opens DiscoverTabFragment through ClipsScreenRule against a seed of 25 posts, all in the cats
 * category. It checks paging, liking, and the empty and error states of its RecyclerPaginatedView.
 * The provider is cleared before each test so no grid cached earlier is shown. The error test
 * restarts the server with a seed whose discover_items_error is set.
 */
package com.vk.discover

import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.discover.repository.DiscoverId
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import discoverui.DiscoverAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The discover tab as the themed discover screen opens it (its Builder in tab mode with the
 * category's discover id): a grid of the category's discover.getCustom items, the next page
 * loaded at the end, a like sent to the server; an empty category and a failed load.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverTabFragmentTest {
    /**
     * Serves seed() without an error and signs in user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)

    @Before
    fun reset() = DiscoverDataProvider.clearAll()

    /**
     * Opens in tab mode with a discover id built from the feed id and titled Cats, whatever the
     * feed.
     */
    private fun open(feedId: String) = rule.open<DiscoverTabFragment>(
        DiscoverTabFragment.Builder().setTabMode().setDiscoverId(DiscoverId(feedId, "Cats"))
            .createIntent(RuntimeEnvironment.getApplication())
    )

    /**
     * The view with id list wraps the recycler, its adapter and the empty and error views.
     */
    private fun paginated(fragment: DiscoverFragment) = fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.list)

    @Test
    fun theTabShowsItsCategorysItemsAndLoadsTheNextPageAtTheEnd() {
        val view = paginated(open("cats"))
        val list = view.recyclerView
        val items = view.adapter as DiscoverAdapter
        // The first page holds 20 of the 25 seeded items.
        rule.settle { items.itemCount == 20 }
        assertEquals((1..20).map { "Cat $it" }, items.list.map { it.text.toString() })
        assertEquals(listOf("Cat 1", "Cat 2"), rowTexts(list, R.id.discover_text).take(2))

        // Laying out with the last loaded row on screen triggers the next page, which brings the
        // remaining five, for 25 in all.
        list.scrollToPosition(19)
        layOut(list)
        rule.settle { items.itemCount == 25 }
        assertEquals("Cat 25", items.list.last().text.toString())

        list.scrollToPosition(0)
        layOut(list)
        // Row 0 is post 1; clicking its likes view sends a like, which the server records as
        // user_likes 1 and count 1.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.discover_likes).performClick()
        rule.settle { rule.server.store().all("posts").first { it.optInt("id") == 1 }.optJSONObject("likes")?.optInt("user_likes") == 1 }
        assertEquals(1, rule.server.store().all("posts").first { it.optInt("id") == 1 }.getJSONObject("likes").getInt("count"))
        // The row's counter reads 1 only after a fresh layout rebinds it.
        rule.settle { rowTexts(layOut(list), R.id.discover_likes).firstOrNull() == "1" }
        assertEquals("1", rowTexts(list, R.id.discover_likes).first())
    }

    @Test
    fun aCategoryWithoutItemsShowsTheEmptyState() {
        // The seed has no dogs items, so the first load is empty.
        val view = paginated(open("dogs"))
        rule.settle { view.emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.emptyView.visibility)
        assertEquals(0, view.adapter!!.itemCount)
    }

    @Test
    fun aFailedLoadShowsTheErrorState() {
        // The server is replaced by one whose discover items request fails with error 10, and user
        // 1 is signed in again on it.
        rule.close()
        rule.serve(seed(error = 10))
        rule.signIn(1)
        val view = paginated(open("cats"))
        rule.settle { view.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.errorView.visibility)
        assertEquals(0, view.adapter!!.itemCount)
    }

    companion object {
        /**
         * Posts 1 to 25 are dated by their ids, each with a post_text item in cats;
         * discover_items_error is null unless an error code is given.
         */
        fun seed(error: Int = 0) = """{
            "discover_items_error": ${if (error != 0) error else null},
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee"}],
            "posts": [${(1..25).joinToString { """{"id": $it, "owner_id": 1, "from_id": 1, "date": $it, "text": "Cat $it"}""" }}],
            "discover_items": [${(1..25).joinToString { """{"template": "post_text", "custom_id": "cats", "owner_id": 1, "post_id": $it}""" }}]
        }"""
    }
}
