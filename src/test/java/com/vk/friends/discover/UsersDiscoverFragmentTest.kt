/*
 * Opens UsersDiscoverFragment through ClipsScreenRule from a Builder's intent. It reads the top
 * card by laying out the screen and asking UsersDiscoverLayoutManager for its top view. Taps go
 * through tap, which moves the main looper's clock forward first, and each step waits with
 * rule.settle for the card or the server's store to change. The first test works through both
 * requests and one suggestion. The second checks that a user id given in the arguments comes first
 * and is then removed from them, and that a failed load offers a retry.
 */
package com.vk.friends.discover

import android.os.Looper
import android.widget.TextView
import com.syvitix.android.R
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Swiping through people, opened by its Builder's intent: the friend requests come first (the
 * requester named in the arguments on top), then the people suggested; accepting, declining and
 * adding each reach the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UsersDiscoverFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(builder: UsersDiscoverFragment.Builder): UsersDiscoverFragment =
        rule.open(builder.createIntent(RuntimeEnvironment.getApplication()))

    private fun UsersDiscoverFragment.topCard(): List<String> {
        val list = requireView().findViewById<UsersDiscoverListView>(R.id.users_discover_list)
        layOut(requireView())
        // With no top view, for example an empty stack, the card has no texts.
        val top = (list.layoutManager as UsersDiscoverLayoutManager).topView() ?: return emptyList()
        return shownTexts(top)
    }

    private fun UsersDiscoverFragment.tab(id: Int) = requireView().findViewById<TextView>(id)

    /** Taps [id] as a user does, not sooner than the screen lets a second tap through. */
    private fun UsersDiscoverFragment.tap(id: Int) {
        // This advances Robolectric's clock rather than waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        tab(id).performClick()
    }

    private fun UsersDiscoverFragment.waitForCard(name: String) = rule.settle { name in topCard() }

    /**
     * Each stored request as a (from, to) pair of user ids.
     */
    private fun requests() = rule.server.store().all("friend_requests_out").map { it.getLong("from_id") to it.getLong("user_id") }

    private fun friendsOf(id: Long) = rule.server.store().byId("users", id).getJSONArray("friends").let { a -> (0 until a.length()).map { a.getLong(it) } }

    @Test
    fun acceptsAndDeclinesTheRequestsThenAddsASuggestedPerson() {
        val screen = open(UsersDiscoverFragment.Builder().setRef("friends_requests"))
        // The request from user 3 is on top, and user 2's comes next.
        screen.waitForCard("Vera Sokolova")
        assertEquals("Friend requests", screen.tab(R.id.users_discover_title).text.toString())
        assertEquals("Accept", screen.tab(R.id.users_discover_primary_tab).text.toString())

        // Accepting user 3 records the friendship both ways: 3 in user 1's friends and 1 in user
        // 3's.
        screen.tap(R.id.users_discover_primary_tab)
        screen.waitForCard("Boris Orlov")
        rule.settle { 3L in friendsOf(1) }
        assertTrue(3L in friendsOf(1))
        assertTrue(1L in friendsOf(3))

        // Declining user 2's request removes the last request to user 1, and a heading card for
        // the suggestions comes next.
        screen.tap(R.id.users_discover_secondary_tab)
        rule.settle { requests().none { it.second == 1L } }
        assertEquals(emptyList<Pair<Long, Long>>(), requests())
        screen.waitForCard("You may know them")

        // The secondary tab moves past the heading card to user 6, whose primary tab ends with
        // Add.
        screen.tap(R.id.users_discover_secondary_tab)
        screen.waitForCard("Egor Smirnov")
        assertEquals(screen.topCard().toString(), "People you may know", screen.tab(R.id.users_discover_title).text.toString())
        assertTrue(screen.tab(R.id.users_discover_primary_tab).text.toString().endsWith("Add"))

        screen.tap(R.id.users_discover_primary_tab)
        // Adding user 6 stores one request from 1 to 6, and with no one left the stack shows its
        // end card.
        rule.settle { requests().isNotEmpty() }
        assertEquals(listOf(1L to 6L), requests())
        rule.settle { "No one left to show" in screen.topCard() }
        assertTrue("No one left to show" in screen.topCard())
    }

    @Test
    fun theRequesterNamedInTheArgumentsComesFirstAndAFailedLoadOffersARetry() {
        // setUserId(2) puts user 2 on top although user 3's request shows first without it, and
        // the fragment then drops user_id from its arguments.
        val screen = open(UsersDiscoverFragment.Builder().setUserId(UserId(2)))
        screen.waitForCard("Boris Orlov")
        assertTrue(screen.topCard().toString(), "Boris Orlov" in screen.topCard())
        assertFalse(screen.requireArguments().containsKey("user_id"))

        // The first screen is closed before the server, so the next open loads from a closed
        // server and fails.
        rule.closeLast()
        rule.server.close()
        val failed = open(UsersDiscoverFragment.Builder())
        rule.settle { "Retry" in failed.topCard() }
        assertTrue("Could not load people" in failed.topCard())
    }

    companion object {
        /**
         * User 6 is neither a friend nor a requester of user 1, and is the suggestion the first
         * test reaches.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "friends": [4]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"},
                {"id": 4, "first_name": "Gleb", "last_name": "Petrov", "friends": [1]},
                {"id": 6, "first_name": "Egor", "last_name": "Smirnov"}
            ],
            "friend_requests_out": [
                {"id": 1, "from_id": 2, "user_id": 1},
                {"id": 2, "from_id": 3, "user_id": 1}
            ]
        }"""
    }
}
