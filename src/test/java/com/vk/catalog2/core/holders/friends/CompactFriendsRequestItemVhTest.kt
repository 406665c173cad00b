/*
 * Opens the "friends" section, built with CommunitiesCatalogConfiguration, whose single block uses
 * the friends_request layout and lists three users, and drives the buttons of each row. A row is
 * found by walking up from its shown name to the nearest ancestor that holds an addButton. After
 * each click the test waits for the row's subtitle or for a toast. It then checks both the row's
 * visible buttons and the server store's friend_requests_out, friends and reports data. User 9
 * appears in the block's items but not in users, and accepting that user ends in an API error
 * toast.
 */
package com.vk.catalog2.core.holders.friends

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.catalog2.core.R
import com.vk.catalog2.core.fragment.CatalogSectionFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.profile.catalog.CommunitiesCatalogConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The friend request rows of a catalog section: the catalog's holder factory makes the request
 * cell for a "friends_request" block, whose buttons answer the request through the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CompactFriendsRequestItemVhTest {
    /**
     * A new rule for each test, seeded from SEED and signed in as user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    /**
     * A getter, so each use reads the store of the current rule's server.
     */
    private val store get() = rule.server.store()

    /**
     * Waits until the first request row's name is shown, so callers can look up rows at once.
     */
    private fun open(): ImNavigationDelegateActivity {
        val activity = rule.launch(CatalogSectionFragment.Builder(CommunitiesCatalogConfiguration(), "friends", "Friends").createIntent(RuntimeEnvironment.getApplication()))
        rule.settle { "Boris Orlov" in activity.texts() }
        return activity
    }

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    /** The row of the person named [name]. */
    private fun ImNavigationDelegateActivity.row(name: String): View {
        // Starts from the TextView showing the name; if no such text is shown, the test fails with
        // an AssertionError naming the person.
        var view: View = find(window.decorView, name) ?: throw AssertionError("no row of $name")
        // The name TextView has no addButton of its own, so the loop climbs parents until it
        // reaches the whole row.
        while (view.findViewById<View>(R.id.addButton) == null) {
            view = view.parent as View
        }
        return view
    }

    /**
     * Depth-first search in child order that returns the first TextView whose full text equals the
     * given text, or null.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Null when the view or any ancestor is hidden, since isShown checks the whole chain; an
     * asserted null therefore means the button is not visible.
     */
    private fun View.shownText(id: Int): String? = findViewById<TextView>(id).takeIf { it.isShown }?.text?.toString()

    /**
     * Ids of the users with a pending request to the given user; an answered request leaves this
     * list.
     */
    private fun requestsTo(user: Long): List<Long> =
        store.all("friend_requests_out").filter { it.optLong("user_id") == user }.map { it.optLong("from_id") }

    /**
     * Reads the user's friends array; a user without one yields an empty list.
     */
    private fun friendsOf(user: Long): List<Long> =
        store.byId("users", user).optJSONArray("friends")?.let { ids -> (0 until ids.length()).map { ids.getLong(it) } }.orEmpty()

    @Test
    fun acceptingARequestSendsFriendsAddAndTheRowShowsTheNewFriend() {
        val activity = open()
        val row = activity.row("Boris Orlov")
        assertEquals("Accept", row.shownText(R.id.addButton))
        assertEquals("Decline", row.shownText(R.id.removeButton))

        // Accepting user 2 should add 2 to user 1's friends and leave only user 3's request
        // pending.
        row.findViewById<View>(R.id.addButton).performClick()
        rule.settle { row.shownText(R.id.subtitle) == "Friend" }

        assertEquals(listOf(2L), friendsOf(1))
        assertEquals(listOf(3L), requestsTo(1))
        assertEquals("Friend", row.shownText(R.id.subtitle))
        // Once a request is accepted, Accept is hidden and the secondary slot offers Cancel.
        assertEquals(null, row.shownText(R.id.addButton))
        assertEquals("Cancel", row.shownText(R.id.secondaryButton))
        // The other row keeps its own Accept button, so state is per row.
        assertEquals("Accept", activity.row("Vera Popova").shownText(R.id.addButton))
    }

    @Test
    fun decliningARequestSendsFriendsDeleteAndOffersAReport() {
        val activity = open()
        val row = activity.row("Vera Popova")

        // Declining user 3 removes that request without adding a friend.
        row.findViewById<View>(R.id.removeButton).performClick()
        rule.settle { row.shownText(R.id.subtitle) == "Declined" }

        assertEquals(listOf(2L), requestsTo(1))
        assertTrue(friendsOf(1).isEmpty())
        // Report is offered only in the declined state.
        assertEquals("Report", row.shownText(R.id.secondaryButton))

        row.findViewById<View>(R.id.secondaryButton).performClick()
        // One settle waits for the reports record on the server and a second waits for the row's
        // subtitle.
        rule.settle { store.has("reports") }
        rule.settle { row.shownText(R.id.subtitle) == "Reported" }

        // The single report names the declined user, 3, as owner_id.
        assertEquals(3L, store.all("reports").single().optLong("owner_id"))
        assertEquals("Reported", row.shownText(R.id.subtitle))
        assertEquals(null, row.shownText(R.id.secondaryButton))
    }

    @Test
    fun aFailedAcceptShowsTheApiErrorAndKeepsTheRequest() {
        val activity = open()
        // User 9 has no users entry and no track_code.
        val row = activity.row("Gone User")

        row.findViewById<View>(R.id.addButton).performClick()
        // Waits until any toast is shown; the latest toast carries the API's error text.
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Cannot add user to friends as user not found", ShadowToast.getTextOfLatestToast())
        // After the failure both answer buttons remain, so the request can still be answered.
        assertEquals("Accept", row.shownText(R.id.addButton))
        assertEquals("Decline", row.shownText(R.id.removeButton))
        assertFalse("Friend" in activity.texts())
    }

    private companion object {
        /**
         * Block items carry their own copy of user data, apart from users; friend_requests_out
         * records who asked user 1.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Popova"}
            ],
            "friend_requests_out": [{"id": 1, "from_id": 2, "user_id": 1}, {"id": 2, "from_id": 3, "user_id": 1}],
            "catalog_sections": [{"id": "friends", "title": "Friends"}],
            "catalog_blocks": [
                {"id": "r1", "title": "Friend requests", "data_type": "catalog_users", "layout": {"name": "friends_request"}, "section": "friends",
                 "items": [
                    {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friend_status": 2, "track_code": "t2"},
                    {"id": 3, "first_name": "Vera", "last_name": "Popova", "friend_status": 2, "track_code": "t3"},
                    {"id": 9, "first_name": "Gone", "last_name": "User", "friend_status": 2}
                 ]}
            ]
        }"""
    }
}
