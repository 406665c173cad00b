/*
 * Opens NewsfeedCustomFragment and ThemedFeedTabFragment through ClipsScreenRule against three
 * posts split between a cats feed and a dogs feed. It checks which posts and toolbar each screen
 * shows, and how a failed refresh and a retry treat the list. It also checks the row flags and top
 * offset the layout helper gives when the first header is forced.
 */
package com.vk.discover

import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.impl.recycler.holders.post.PostsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Custom discover feeds: NewsfeedCustomFragment and its themed tab opened through their builders,
 * their posts loaded with newsfeed.getDiscover by feed id from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NewsfeedCustomFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Lists only posts from the adapter's data set, leaving out rows such as the retry row.
     */
    private fun texts(fragment: NewsfeedCustomFragment) = (fragment.getAdapter() as PostsAdapter).dataSet.list.map { (it as Post).text }

    @Test
    fun theCustomFeedShowsItsFeedsPostsUnderItsTitle() {
        // Feed id cats picks posts 3 and 7, and the title put into the builder's arguments is what
        // the toolbar shows.
        val builder = NewsfeedCustomFragment.NewsfeedCustomBuilder("cats", NewsfeedCustomFragment::class.java)
        builder.args.putString(NavigatorKeys.TITLE, "Cats")
        val fragment = rule.open<NewsfeedCustomFragment>(builder.createIntent(app))
        rule.settle { fragment.getAdapter().itemCount == 2 }
        assertEquals(listOf("Cats first", "More cats"), texts(fragment))
        assertEquals("Cats", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        // Opened as its own screen, not as a tab, the list is not in tab mode.
        assertFalse(fragment.listDelegate.isTabMode)
    }

    @Test
    fun theThemedTabHasNoToolbarAndItsRetryReloadsFromScratch() {
        // Feed id dogs picks post 8 only.
        val fragment = rule.open<ThemedFeedTabFragment>(ThemedFeedTabFragment.ThemedFeedTabBuilder("dogs").createIntent(app))
        rule.settle { fragment.getAdapter().itemCount == 1 }
        assertEquals(listOf("Dogs"), texts(fragment))
        assertNull(fragment.requireView().findViewById<Toolbar>(R.id.toolbar))

        // a refresh that fails keeps the posts; the retry drops them and shows the error
        rule.server.close()
        fragment.refreshContent()
        // The two rows are the kept post 8 and the retry row.
        rule.settle { fragment.getRecyclerView()!!.adapter!!.itemCount == 2 }
        assertEquals(listOf("Dogs"), texts(fragment))
        // The reload starts over, dropping the kept post and hiding the list until data arrives.
        fragment.listDelegate.paginatedView!!.reload()
        rule.settle { fragment.getAdapter().itemCount == 0 && !fragment.getRecyclerView()!!.isShown }
        assertEquals(0, fragment.getAdapter().itemCount)
        assertFalse(fragment.getRecyclerView()!!.isShown)
    }

    @Test
    fun aFirstItemIsDrawnFlushOnlyWhenTheHeaderIsForced() {
        val builder = NewsfeedCustomFragment.NewsfeedCustomBuilder("cats", NewsfeedCustomFragment::class.java)
        // withStickToTop is what makes isFirstHeaderForced true.
        val fragment = rule.open<NewsfeedCustomFragment>(builder.withStickToTop().createIntent(app))
        rule.settle { fragment.getAdapter().itemCount == 2 }
        val list = fragment.getRecyclerView()!!
        val helper = fragment.createLayoutHelperFactory().create(list, true)
        assertTrue(fragment.listDelegate.isFirstHeaderForced)
        // The first row's flags differ from the second's, and the top offset is 0, so the first
        // item is drawn with no gap above it.
        assertEquals(5, helper.getItemFlags(0))
        assertEquals(6, helper.getItemFlags(1))
        assertEquals(0, helper.getTopOffset())
    }

    companion object {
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
