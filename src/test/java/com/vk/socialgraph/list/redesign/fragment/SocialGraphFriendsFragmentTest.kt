/*
 * Opens the friend suggestions shown after sign-up and checks the list, the search filter, sending
 * a friend request and the empty state. Seeded user 1 is signed in and already friends with user
 * 3, so users 2 and 4 are the suggestions. Tests change the server's store to make a request fail
 * or to empty the list. rows reads each visible row's texts joined by " | ", so a name and its
 * button text compare as one string.
 */
package com.vk.socialgraph.list.redesign.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.core.view.search.ModernSearchView
import com.vk.im.R
import com.vk.registration.funnels.RegistrationFunnel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The people to add after sign-up, opened by its builder in the messenger's activity: it lists
 * friends.getSuggestions, filters them by the query, and a row's add button sends friends.add.
 */
@RunWith(RobolectricTestRunner::class)
class SocialGraphFriendsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(): SocialGraphFriendsFragment {
        // The builder takes an empty Bundle, so no extra arguments reach the fragment.
        val intent = SocialGraphFriendsFragment.Builder(Bundle()).createIntent(RuntimeEnvironment.getApplication())
        return rule.open<SocialGraphFriendsFragment>(intent)
    }

    private fun rows(fragment: SocialGraphFriendsFragment): List<String> {
        // Rows exist only after layout, so the list is laid out before its children are read.
        val list = ClipsScreenRule.layOut(fragment.requireView().findViewById<RecyclerView>(R.id.friends_list))
        ClipsScreenRule.layOut(list)
        return (0 until list.childCount).map { ClipsScreenRule.shownTexts(list.getChildAt(it)).joinToString(" | ") }
    }

    private fun add(fragment: SocialGraphFriendsFragment, name: String) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.friends_list)
        // Finds the visible row whose texts include the name and clicks its add button. first
        // throws if no row matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { ClipsScreenRule.shownTexts(it).contains(name) }
        row.findViewById<Button>(R.id.social_graph_friend_add).performClick()
    }

    @Test
    fun suggestedPeopleAreListedAndAddSendsARequest() {
        val fragment = open()
        // Two rows appear: users 2 and 4, the ones who are neither the signed-in user nor a
        // friend.
        rule.settle { rows(fragment).size == 2 }
        assertEquals(listOf("Boris Orlov | Add", "Gleb Ivanov | Add"), rows(fragment))

        add(fragment, "Boris Orlov")
        // The row's button text turns into "Request sent" once friends.add succeeds.
        rule.settle { rows(fragment).firstOrNull()?.endsWith("Request sent") == true }

        assertEquals(listOf("Boris Orlov | Request sent", "Gleb Ivanov | Add"), rows(fragment))
        // The store holds exactly one outgoing request, from user 1 to user 2.
        assertEquals(listOf(1L to 2L), rule.server.store().all("friend_requests_out").map { it.optLong("from_id") to it.optLong("user_id") })
    }

    @Test
    fun queryNarrowsTheListToMatchingNames() {
        val fragment = open()
        rule.settle { rows(fragment).size == 2 }

        // The lowercase query "gle" still matches user 4's capitalized name, so matching ignores
        // case.
        fragment.requireView().findViewById<ModernSearchView>(R.id.search_view).setQuery("gle")
        rule.settle { rows(fragment).size == 1 }

        assertEquals(listOf("Gleb Ivanov | Add"), rows(fragment))
    }

    @Test
    fun refusedRequestShowsTheApiErrorAndKeepsTheRow() {
        val fragment = open()
        rule.settle { rows(fragment).size == 2 }
        // Removing user 4 after the list has loaded keeps the row but makes the server refuse the
        // request.
        rule.server.store().remove("users", 4)

        add(fragment, "Gleb Ivanov")
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        // The API's error message reaches the toast as is, and the row keeps its add button.
        assertEquals("Cannot add user to friends as user not found", ShadowToast.getTextOfLatestToast())
        assertEquals("Gleb Ivanov | Add", rows(fragment)[1])
    }

    @Test
    fun noSuggestionsOffersToSkipWhichEndsTheStep() {
        // With users 2 and 4 gone and user 3 already a friend, nothing is left to suggest.
        rule.server.store().remove("users", 2)
        rule.server.store().remove("users", 4)
        val fragment = open()
        val secondary = fragment.requireView().findViewById<View>(R.id.secondary_view)
        rule.settle { secondary.visibility == View.VISIBLE }

        secondary.findViewById<View>(R.id.skip_button).performClick()
        rule.settle { rule.activity.isFinishing }

        assertTrue(rule.activity.isFinishing)
        // Skipping completes the address book list screen with no next screen.
        assertEquals("screen_completed:REGISTRATION_LIST_ADDRESS_BOOK->null", RegistrationFunnel.INSTANCE.events().last())
    }

    private companion object {
        /**
         * Users 1 and 3 list each other as friends, while users 2 and 4 have no links.
         */
        const val SEED = """{"users": [
            {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [3]},
            {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
            {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [1]},
            {"id": 4, "first_name": "Gleb", "last_name": "Ivanov"}
        ]}"""
    }
}
