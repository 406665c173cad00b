/*
 * Opens FriendsCatalogFragment through ClipsScreenRule, which seeds an ApiServer from SEED and
 * signs in user 1. It checks the friends list, the new-requests line, search and back handling, a
 * failed load, and the catalog's action rows. Each test opens the screen with the intent of the
 * fragment's CatalogScreenFactory, then polls with waitFor until the views show the results. The
 * last test uses ImportFriendsFragmentTest's contacts provider to feed the import screen that the
 * recommendations row opens.
 */
package com.vk.friends.catalog

import android.Manifest
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.friends.FriendRequestsFragment
import com.vk.friends.invite.contacts.imp.fragment.ImportFriendsFragment
import com.vk.friends.invite.contacts.imp.fragment.ImportFriendsFragmentTest
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.FriendsCounters
import xsna.SearchChangeEvent

/**
 * The friends hub, opened through its screen factory in the messenger's activity: friends.get
 * lists the friends under the new friend requests (which open the requests screen), a query
 * searches them through friends.search, the first back closes the search, and a failed load says so.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsCatalogFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): FriendsCatalogFragment =
        rule.open(FriendsCatalogFragment.CatalogScreenFactory().createIntent(app))

    private fun list(fragment: FriendsCatalogFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.friends_catalog_list)

    @Test
    fun listsTheFriendsUnderTheNewRequestsWhichOpenTheRequestsScreen() {
        // The local counter is set to 3, yet the line shows the single request the server holds,
        // and opening the hub brings the counter to 0.
        FriendsCounters.setNewRequestsCount(3)
        val fragment = open()
        val list = list(fragment)
        // Two rows: users 2 and 3, user 1's friends in the seed.
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Boris Orlov", "Ivan Lebedev"), rowTexts(list, R.id.friend_name))
        assertEquals(0, FriendsCounters.newRequestsCount)

        val requests = fragment.requireView().findViewById<TextView>(R.id.friends_catalog_requests)
        waitFor { requests.visibility == View.VISIBLE }
        assertEquals("1 new friend request", requests.text.toString())
        requests.performClick()
        waitFor { rule.activity.current() is FriendRequestsFragment }
        assertTrue(rule.activity.current() is FriendRequestsFragment)
    }

    @Test
    fun aQuerySearchesTheFriendsAndTheFirstBackClosesTheSearch() {
        val fragment = open()
        val list = list(fragment)
        waitFor { list.adapter?.itemCount == 2 }

        // The search is driven by a SearchChangeEvent, and the query also appears in the search
        // field.
        fragment.onSearchChanged(SearchChangeEvent("iv"))
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Ivan Lebedev"), rowTexts(list, R.id.friend_name))
        assertEquals("iv", fragment.requireView().findViewById<EditText>(R.id.friends_catalog_search).text.toString())

        // A query that matches no friend empties the list and shows the empty message.
        fragment.onSearchChanged(SearchChangeEvent("zzz"))
        val empty = fragment.requireView().findViewById<TextView>(R.id.friends_catalog_empty)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals("No friends were found", empty.text.toString())

        // The first back clears the search, restores the full list and returns true as handled;
        // the second returns false, leaving back to the activity.
        assertTrue(fragment.onBackPressed())
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, empty.visibility)
        assertFalse(fragment.onBackPressed())
    }

    @Test
    fun aFailedLoadSaysSo() {
        // With the server closed before opening, friends.get fails, so the empty view shows the
        // error and the list stays empty.
        rule.server.close()
        val fragment = open()
        val empty = fragment.requireView().findViewById<TextView>(R.id.friends_catalog_empty)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals("The friends could not be loaded", empty.text.toString())
        assertEquals(0, list(fragment).adapter?.itemCount)
    }

    /**
     * Waits until the text shows in the laid-out rows and finds the one view with it; single fails
     * if there are none or several. It then clicks the nearest view, itself included, that has a
     * click listener.
     */
    private fun tap(fragment: FriendsCatalogFragment, text: String) {
        val rows = fragment.requireView().findViewById<View>(R.id.friends_catalog_rows)
        waitFor { text in shownTexts(layOut(rows)) }
        val found = ArrayList<View>().also { rows.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()
        generateSequence(found) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The hub's action rows (catalog.getSection "friends"): the recommendations row and a row of buttons open their screens. */
    @Test
    fun theRecommendationsRowOpensTheImportScreenWithTheSuggestionsFoundInTheContacts() {
        // The provider holds one contact whose phone has the same digits as user 4's, and
        // READ_CONTACTS is granted so the import screen can read it.
        ImportFriendsFragmentTest.Contacts.rows.apply { clear(); add(Triple(10L, "Olya", "+7 900 111-22-33")) }
        Robolectric.setupContentProvider(ImportFriendsFragmentTest.Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val hub = open()
        tap(hub, "Open recommendations")

        // Names in the import screen's list, or null while that screen is not current or has no
        // view yet.
        val names = { (rule.activity.current() as? ImportFriendsFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { rowTexts(it, R.id.add_friends_name) } }
        waitFor { names() == listOf("Olga Petrova") }
        assertEquals(listOf("Olga Petrova"), names())

        // tap searches the hub's own view, so its button row is reached even with the import
        // screen on top.
        tap(hub, "Requests")
        waitFor { rule.activity.current() is FriendRequestsFragment }
        assertTrue(rule.activity.current() is FriendRequestsFragment)
    }

    private companion object {
        /**
         * User 4's request is the one the hub counts. The two action blocks in section "friends"
         * give the recommendations row and the row of buttons.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2, 3]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [1]},
                {"id": 3, "first_name": "Ivan", "last_name": "Lebedev", "online": 1, "friends": [1]},
                {"id": 4, "first_name": "Olga", "last_name": "Petrova", "phone": "+79001112233"}
            ],
            "friend_requests_out": [{"id": 1, "from_id": 4, "user_id": 1}],
            "catalog_sections": [{"id": "friends"}],
            "catalog_blocks": [
                {"id": "a1", "data_type": "action", "layout": {"name": "synthetic_action_open_screen"}, "section": "friends",
                 "items": [{"title": "Open recommendations", "payload": "recommendations"}]},
                {"id": "a2", "data_type": "action", "layout": {"name": "buttons_horizontal"}, "section": "friends",
                 "items": [{"title": "Requests", "payload": "friends_requests"}]}
            ]
        }"""
    }
}
