/*
 * Drives ThemedFeedToolbarFragment through ClipsScreenRule, which serves a seed JSON and signs in
 * user 1, and checks the tabs the screen builds from the categories response. After opening the
 * screen, each test calls rule.settle with a condition on the pager's adapter or on a view. This
 * lets the asynchronous load finish before the assertions run. The second and third tests first
 * close the rule's server and serve their own seed, then sign in again, so the screen they open
 * reads that seed. The pager and tabs helpers look the views up by id in the fragment's view on
 * every call.
 */
package com.vk.discover

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.lists.DefaultErrorView
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The themed discover screen: its tabs are the discover.getCategories categories, each of the full
 * feed type a ThemedFeedTabFragment with that category's newsfeed.getDiscover posts, a discover grid
 * category the discover tab (DiscoverTabFragment).
 */
@RunWith(RobolectricTestRunner::class)
class ThemedFeedFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(seed(CATEGORIES), signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open() = rule.open<ThemedFeedToolbarFragment>(ThemedFeedToolbarFragment.Builder().createIntent(app))

    private fun pager(fragment: ThemedFeedFragment) = fragment.requireView().findViewById<ViewPager>(R.id.view_pager)

    private fun tabs(fragment: ThemedFeedFragment) = fragment.requireView().findViewById<TabLayout>(R.id.tabs)

    @Test
    fun theCategoriesOfTheFullFeedBecomeTabsOpenedAtTheSelectedOne() {
        val fragment = open()
        // Three categories give three pages, so waiting on the adapter count means the categories
        // response has been applied.
        rule.settle { pager(fragment).adapter?.count == 3 }
        val tabs = tabs(fragment)
        assertEquals(listOf("Cats", "Dogs", "Grid"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.title).text.toString() })
        assertEquals(View.VISIBLE, tabs.visibility)
        // Index 1 is Dogs, the only category with selected true, so the pager opens there rather
        // than on the first tab.
        assertEquals(1, pager(fragment).currentItem)
        assertEquals(app.getString(R.string.discover_title), fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        val tab = fragment.getCurrentFragment() as ThemedFeedTabFragment
        // The seed has one post per discover_feed, so the dogs tab holds just the post with text
        // Dogs.
        rule.settle { tab.getAdapter().itemCount == 1 }
        assertEquals(listOf("Dogs"), (tab.getAdapter() as PostsAdapter).dataSet.list.map { (it as Post).text })
        // With several tabs, the tab's list delegate runs in tab mode.
        assertTrue(tab.listDelegate.isTabMode)
    }

    @Test
    fun aSingleCategoryHidesTheTabStripAndOpensAsTheOnlyTab() {
        // Replaces the rule's server with the one-category seed, then signs user 1 in again
        // against it.
        rule.close()
        rule.serve(seed(ONE_CATEGORY))
        rule.signIn(1)
        val fragment = open()
        rule.settle { pager(fragment).adapter?.count == 1 }
        assertEquals(View.GONE, tabs(fragment).visibility)
        val tab = fragment.getCurrentFragment() as ThemedFeedTabFragment
        assertTrue(tab.isSingleTabMode)
        // The tab gets the category id cats as its feed_id argument, not the title.
        assertEquals("cats", tab.requireArguments().getString("feed_id"))
    }

    @Test
    fun aFailedLoadShowsTheErrorAndItsRetryLoadsTheTabs() {
        rule.close()
        // A nonzero error puts a number into discover_categories_error, so the categories load
        // fails; with the default 0 that field is JSON null.
        rule.serve(seed(CATEGORIES, error = 10))
        rule.signIn(1)
        val fragment = open()
        // The error view is searched among the container's direct children only, and single()
        // fails the test if there is none or more than one.
        val error = fragment.requireView().findViewById<View>(R.id.container).let { container ->
            (container as android.view.ViewGroup).let { group -> (0 until group.childCount).map(group::getChildAt) }
        }.filterIsInstance<DefaultErrorView>().single()
        rule.settle { error.visibility == View.VISIBLE }
        assertFalse(pager(fragment).isShown)

        rule.serve(seed(CATEGORIES))
        // Gives ApiRequest user 1's token from the newly served store, so the retried request is
        // signed in against it.
        ApiRequest.accessToken = rule.server.store().tokenFor(1)
        error.errorButton.performClick()
        rule.settle { pager(fragment).adapter?.count == 3 }
        // After a successful retry, the error view is hidden and the pager is shown again.
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, pager(fragment).visibility)
    }

    companion object {
        const val CATEGORIES = """[
            {"id": "cats", "title": "Cats", "type": "discover_full"},
            {"id": "dogs", "title": "Dogs", "type": "discover_full", "selected": true},
            {"id": "grid", "title": "Grid", "type": "discover"}
        ]"""

        const val ONE_CATEGORY = """[{"id": "cats", "title": "Cats", "type": "discover_full", "ref": {"id": "topic", "title": "themed"}}]"""

        /**
         * The posts are dated so that the cats post is newer; each post names the feed it belongs
         * to through discover_feed.
         */
        fun seed(categories: String, error: Int = 0) = """{
            "discover_categories_error": ${if (error != 0) error else null},
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee"}],
            "discover_categories": $categories,
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Cats first", "discover_feed": "cats"},
                {"id": 8, "owner_id": 1, "from_id": 1, "date": 100, "text": "Dogs", "discover_feed": "dogs"}
            ]
        }"""
    }
}
