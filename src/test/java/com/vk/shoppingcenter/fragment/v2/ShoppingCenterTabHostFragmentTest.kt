/*
 * Opens the shopping center host and checks that categories from the server become tabs of a
 * pager, each page a feed fragment for one category. It also checks that a failed categories call
 * shows an error with a retry. Each test builds its own seed from SEED by filling in the category
 * list and the error code, serves it, signs in user 1 and then opens the host. shownFeed reads the
 * current page's feed and returns empty while the adapter or page view is not ready, so settle can
 * poll it from the first frame.
 */
package com.vk.shoppingcenter.fragment.v2

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.newsfeed.entries.Post
import com.vk.api.base.ApiRequest
import com.vk.im.R
import common.CategoryPagerAdapter
import stubs.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shopping center opened through its builder: its categories from shoppingCenter.getCategories
 * as tabs, the selected one first, each a feed of its posts.
 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCenterTabHostFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(null)

    private fun open(categories: String, error: Boolean = false): ShoppingCenterTabHostFragment {
        // ERROR becomes 500 for a failing categories call and null otherwise. The server is
        // serving before sign-in and before the screen opens.
        rule.serve(SEED.replace("CATEGORIES", categories).replace("ERROR", if (error) "500" else "null"))
        rule.signIn(1)
        return rule.open(ShoppingCenterTabHostFragment.TabHostFragmentBuilder("menu").createIntent(RuntimeEnvironment.getApplication()))
    }

    private fun ShoppingCenterTabHostFragment.pager() = requireView().findViewById<ViewPager>(R.id.view_pager)

    private fun ShoppingCenterTabHostFragment.shownFeed(): List<String> {
        // Returns empty while the pager has no category adapter yet or the current page has not
        // created its view.
        val adapter = pager().adapter as? CategoryPagerAdapter ?: return emptyList()
        val page = adapter.fragmentAt(pager().currentItem) as ShoppingCenterFeedFragment
        if (page.view == null) return emptyList()
        return page.getAdapter().items.map { (it as Post).text }
    }

    /**
     * Searches the view tree depth-first for the first Button whose text is "Retry", and returns
     * null if there is none.
     */
    private fun retry(view: View): Button? = when (view) {
        is Button -> view.takeIf { it.text == "Retry" }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { retry(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theCategoriesAreTabsAndTheSelectedOnesFeedShows() {
        // "home" is marked selected, so the pager starts on index 1 rather than on the first tab.
        val host = open("""{"id": "shoes", "title": "Shoes"}, {"id": "home", "title": "Home", "selected": true}""")
        rule.settle { host.shownFeed() == listOf("Lamp") }

        val tabs = host.requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("Shoes", "Home"), shownTexts(tabs))
        assertEquals(1, host.pager().currentItem)
        assertEquals(listOf("Lamp"), host.shownFeed())
        assertTrue("Shopping center" in shownTexts(host.requireView()))
        // the menu action's badge shows the stand-in's counter, asked for on each resume (a count
        // that comes before the menu exists is dropped)
        rule.settle { rule.activity.findViewById<TextView>(R.id.badge) != null }
        // Pausing and resuming asks for the counter again now that the menu with the badge exists,
        // so the seed's value 3 shows.
        rule.controller.pause().resume()
        rule.settle { host.requireView().findViewById<TextView>(R.id.badge)?.isShown == true }
        assertEquals("3", host.requireView().findViewById<TextView>(R.id.badge).text.toString())

        // Selecting the first tab switches to the shoes feed: posts 3 and 7, newest first.
        tabs.getTabAt(0)!!.select()
        rule.settle { host.shownFeed() == listOf("Red sneakers", "Boots") }
        assertEquals(listOf("Red sneakers", "Boots"), host.shownFeed())
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryBringsTheTabs() {
        // With error set, the categories call fails and the pager stays hidden behind the error
        // view.
        val host = open("""{"id": "shoes", "title": "Shoes"}""", error = true)
        rule.settle { "Retry" in shownTexts(host.requireView()) }
        assertEquals(View.GONE, host.pager().visibility)

        // The replacement server takes the first one's port, so the host the app already uses
        // reaches it. It has a store of its own, so the token for user 1 is taken from that store.
        val port = rule.server.port()
        rule.server.close()
        val server = ApiServer.start(SEED.replace("CATEGORIES", """{"id": "shoes", "title": "Shoes"}""").replace("ERROR", "null"), port)
        try {
            ApiRequest.accessToken = server.store().tokenFor(1)
            // The retry click repeats the categories call, which now succeeds with one category.
            retry(host.requireView())!!.performClick()
            rule.settle { host.shownFeed().isNotEmpty() }
            assertEquals(listOf("Red sneakers", "Boots"), host.shownFeed())
            // a single category needs no tab strip
            assertEquals(View.GONE, host.requireView().findViewById<View>(R.id.tab_layout).visibility)
            assertEquals(View.VISIBLE, host.pager().visibility)
        } finally {
            // Closes the replacement server even when an assertion fails.
            server.close()
        }
    }

    companion object {
        /**
         * CATEGORIES and ERROR are placeholders that open replaces, and shopping_badge is the
         * counter the badge shows.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "shopping_categories": [CATEGORIES],
            "shopping_categories_error": ERROR,
            "shopping_badge": 3,
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Red sneakers", "shopping_category": "shoes"},
                {"id": 4, "owner_id": 2, "from_id": 2, "date": 250, "text": "Lamp", "shopping_category": "home"},
                {"id": 7, "owner_id": 2, "from_id": 2, "date": 200, "text": "Boots", "shopping_category": "shoes"}
            ]
        }"""
    }
}
