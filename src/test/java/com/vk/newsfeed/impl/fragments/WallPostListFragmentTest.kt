/*
 * Opens the postponed and suggested post lists of group 5's wall through ClipsScreenRule, which
 * seeds the server from SEED and signs in user 1. Each test reads the Post items straight from the
 * fragment's adapter once the expected count arrives, then checks the toolbar title.
 */
package com.vk.newsfeed.impl.fragments

import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A wall's postponed and suggested posts, opened through the builders of the wall's items. */
@RunWith(RobolectricTestRunner::class)
class WallPostListFragmentTest {
    /**
     * Built per test, so each test gets a freshly seeded server.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits for exactly count items, then casts each to Post; any other item type makes the cast
     * throw.
     */
    private fun texts(fragment: WallPostListFragment, count: Int): List<String?> {
        rule.settle { fragment.getAdapter().itemCount == count }
        return fragment.getAdapter().items.map { (it as Post).text }
    }

    @Test
    fun thePostponedPostsOfTheWallAreListed() {
        val fragment: PostponedPostListFragment = rule.open(PostponedPostListFragment.Builder(UserId(-5)).createIntent(app))
        // Post 2 (date 300) precedes post 3 (date 200). Post 5 is postponed too but sits on user
        // 1's wall, and post 1 is published.
        assertEquals(listOf("Tomorrow's menu", "Weekend plans"), texts(fragment, 2))
        assertEquals("Postponed posts", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun theSuggestedPostsOfTheWallAreListed() {
        val fragment: SuggestedPostListFragment = rule.open(SuggestedPostListFragment.Builder(UserId(-5)).createIntent(app))
        // Only post 4 is a suggestion; it was written by user 2 on the group's wall.
        assertEquals(listOf("Try my soup"), texts(fragment, 1))
        assertEquals("Suggested posts", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    private companion object {
        /**
         * post_type marks a post as postponed or suggested; posts without it are published.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "groups": [{"id": 5, "name": "Cooks Club"}],
            "posts": [
                {"id": 1, "owner_id": -5, "from_id": -5, "date": 100, "text": "Published recipe"},
                {"id": 2, "owner_id": -5, "from_id": -5, "date": 300, "text": "Tomorrow's menu", "post_type": "postpone"},
                {"id": 3, "owner_id": -5, "from_id": -5, "date": 200, "text": "Weekend plans", "post_type": "postpone"},
                {"id": 4, "owner_id": -5, "from_id": 2, "date": 150, "text": "Try my soup", "post_type": "suggest"},
                {"id": 5, "owner_id": 1, "from_id": 1, "date": 400, "text": "Anna's plans", "post_type": "postpone"}
            ]
        }"""
    }
}
