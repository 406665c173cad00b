/*
 * Checks the discover section's post search through the fragment's own entry points and reads back
 * the list, the empty text and the error view. Each test opens the fragment through the rule with
 * a navigator intent. It then feeds a query through onSearchChanged or onQuerySubmitted and polls
 * with waitFor before asserting, because results come from the rule's seeded server and appear
 * later. The post dates in SEED fix the expected order.
 */
package com.vk.search.fragment

import android.view.View
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The discover section's news search, opened in the messenger's activity: a query lists the posts
 * newsfeed.search finds, newest first; a query that finds none shows the empty text, the header's
 * action clears the results, and a failed search shows the error view.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverNewsSearchFragmentTest {
    /**
     * The rule is seeded from SEED and signs in user 1. Its server answers every search here, and
     * the second test closes it to make a search fail.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): DiscoverNewsSearchFragment =
        rule.open(Navigator(DiscoverNewsSearchFragment::class.java).createIntent(app))

    /**
     * Both tests read rows and the error view from this paginated list, so it is looked up once,
     * right after open.
     */
    private fun list(fragment: DiscoverNewsSearchFragment) =
        fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.rpb_list)

    @Test
    fun aQueryListsTheFoundPostsAndTheHeaderClearsThem() {
        val fragment = open()
        val list = list(fragment)
        assertEquals("Posts", fragment.requireView().findViewById<TextView>(R.id.search_header_title).text.toString())

        fragment.onSearchChanged("NEWS", false)
        waitFor { list.recyclerView.adapter?.itemCount == 2 }
        // Worked order: "NEWS" matches the posts dated 200 and 100 but not the one dated 150.
        // Newest first puts the club post (200) before the other (100), and the upper-case query
        // shows that matching ignores case.
        assertEquals(listOf("Club news of the week", "Hello news"), rowTexts(list.recyclerView, R.id.post_text))

        // The header action clears the results, and the adapter count falling to zero is what the
        // test waits for.
        fragment.requireView().findViewById<View>(R.id.search_header_action).performClick()
        waitFor { list.recyclerView.adapter?.itemCount == 0 }
        assertEquals(0, list.recyclerView.adapter?.itemCount)
    }

    @Test
    fun aQueryThatFindsNothingShowsTheEmptyTextAndAFailedSearchTheError() {
        val fragment = open()
        val list = list(fragment)
        fragment.onSearchChanged("zzz", false)
        val empty = fragment.requireView().findViewById<TextView>(R.id.search_empty)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals("No posts were found", empty.text.toString())

        // With the server closed the next search fails, so the error view must appear and the
        // empty text from the previous query must be gone.
        rule.server.close()
        fragment.onQuerySubmitted("news")
        waitFor { list.errorView.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.visibility)
    }

    private companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "groups": [{"id": 5, "name": "Club"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello news"},
                {"id": 4, "owner_id": 1, "from_id": 1, "date": 150, "text": "Nothing to see"},
                {"id": 7, "owner_id": -5, "from_id": -5, "date": 200, "text": "Club news of the week"}
            ]
        }"""
    }
}
