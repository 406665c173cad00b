/*
 * Opens the shopping feed fragment for a category and checks, against seeded posts, which posts
 * show, in what order, and what a tap opens. Posts are picked by their shopping_category and shown
 * newest first by date. A post without a category appears in no feed. texts reads the adapter's
 * items as posts, so it assumes every item is a Post.
 */
package com.vk.shoppingcenter.fragment.v2

import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shopping center's feed opened through its builder: the posts of its category from
 * shoppingCenter.getFeed, a tap on one opens the post's screen.
 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCenterFeedFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Passes the referer "menu" along with the category. A null category goes through the same
     * builder.
     */
    private fun open(category: String?): ShoppingCenterFeedFragment = rule.open(
        ShoppingCenterFeedFragment.ShoppingCenterFeedFragmentBuilder().setCategoryId(category).setRefererName("menu")
            .createIntent(RuntimeEnvironment.getApplication())
    )

    private fun ShoppingCenterFeedFragment.texts() = getAdapter().items.map { (it as Post).text }

    @Test
    fun theFeedShowsItsCategorysPostsAndATapOpensThePost() {
        val fragment = open("shoes")
        // Category "shoes" gives posts 3 and 7, dated 300 and 200, so post 3 comes first.
        rule.settle { fragment.getAdapter().itemCount == 2 }
        assertEquals(listOf("Red sneakers", "Boots"), fragment.texts())
        assertEquals("Shopping center", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        // layOut forces the list to measure and lay out, so its rows exist as children before the
        // click.
        val list = ClipsScreenRule.layOut(fragment.getRecyclerView()!!)
        list.getChildAt(0).performClick()
        var post: ShoppingFeedPostViewFragment? = null
        // The post screen replaces the feed. The loop keeps the found fragment and waits until its
        // view is created.
        rule.settle { post = rule.activity.current() as? ShoppingFeedPostViewFragment; post?.view != null }
        val args = post!!.requireArguments()
        // The post key joins owner id and post id, so post 3 of owner 1 gives "1_3".
        assertEquals("1_3", args.getParcelable<Post>("entry")!!.postKey)
        assertTrue(args.getString(NavigatorKeys.ENTRY_ID)!!.isNotEmpty())
        assertTrue("Red sneakers" in ClipsScreenRule.shownTexts(post!!.requireView()))
    }

    @Test
    fun aFilterShowsAnotherCategoryAndNoneShowsEveryShoppingPost() {
        val fragment = open("shoes")
        rule.settle { fragment.getAdapter().itemCount == 2 }
        // applyCategoryFilter reloads the same fragment's list, and "home" has only post 4.
        fragment.applyCategoryFilter("home")
        rule.settle { fragment.texts() == listOf("Lamp") }
        assertEquals(listOf("Lamp"), fragment.texts())
        // null drops the category filter: posts 3, 4 and 7 show by date 300, 250, 200. Post 5,
        // which has no category, stays out.
        fragment.applyCategoryFilter(null)
        rule.settle { fragment.getAdapter().itemCount == 3 }
        assertEquals(listOf("Red sneakers", "Lamp", "Boots"), fragment.texts())
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Red sneakers", "shopping_category": "shoes"},
                {"id": 4, "owner_id": 2, "from_id": 2, "date": 250, "text": "Lamp", "shopping_category": "home"},
                {"id": 5, "owner_id": 2, "from_id": 2, "date": 220, "text": "Not for sale"},
                {"id": 7, "owner_id": 2, "from_id": 2, "date": 200, "text": "Boots", "shopping_category": "shoes"}
            ]
        }"""
    }
}
