/*
 * Opens FriendsCatalogFragment through its CatalogScreenFactory intent and reads the texts of the
 * friends_catalog_rows view once it is laid out. One test passes a query to onSearchChanged and
 * expects the rows to narrow to the request block and the catalog search field to be hidden. It
 * then expects onBackPressed to consume the press and bring the full rows back. Another test
 * closes the server before opening, which reaches the error state. The third accepts a request
 * through FriendsRequests and checks that a newly opened screen no longer lists that user.
 */
package com.vk.catalog2.core.holders.friends

import android.view.View
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.friends.catalog.FriendsCatalogFragment
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shared.FriendsRequests
import xsna.SearchChangeEvent

/**
 * The friends hub shows the rows of the friends catalog (catalog.getSection "friends") through its
 * root holder; a query typed in the hub's one search field searches the section's blocks
 * (catalog.getSearchAll) in their place.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsCatalogRootVhTest {
    /**
     * A new rule for each test, seeded from SEED and signed in as user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Each call opens a separate screen; the third test calls it twice to get a fresh load.
     */
    private fun open(): FriendsCatalogFragment =
        rule.open(FriendsCatalogFragment.CatalogScreenFactory().createIntent(RuntimeEnvironment.getApplication()))

    /**
     * Texts come in shown order, so the text after a name can be read as that row's status.
     */
    private fun FriendsCatalogFragment.rows(): List<String> = shownTexts(layOut(requireView().findViewById<View>(R.id.friends_catalog_rows)))

    @Test
    fun showsTheCatalogRowsAndItsSearchFiltersThem() {
        val fragment = open()
        // Waits for one name from each block, so both blocks have loaded.
        rule.settle { "Vera Popova" in fragment.rows() && "Ivan Lebedev" in fragment.rows() }
        assertTrue(fragment.rows().containsAll(listOf("Boris Orlov", "Vera Popova", "Ivan Lebedev")))

        // The query "requests" should keep the request block's users and drop the plain friends
        // block.
        fragment.onSearchChanged(SearchChangeEvent("requests"))
        rule.settle { "Ivan Lebedev" !in fragment.rows() && "Boris Orlov" in fragment.rows() }
        assertTrue(fragment.rows().containsAll(listOf("Boris Orlov", "Vera Popova")))
        assertFalse("Ivan Lebedev" in fragment.rows())
        // While a query is active, the catalog's own search field is hidden.
        assertFalse(fragment.requireView().findViewById<View>(R.id.catalog_search_field).isShown)

        // Back is consumed while a search is active and returns to the section rows.
        assertTrue(fragment.onBackPressed())
        rule.settle { "Ivan Lebedev" in fragment.rows() }
        assertTrue(fragment.rows().containsAll(listOf("Boris Orlov", "Ivan Lebedev")))
    }

    @Test
    fun aCatalogThatFailsToLoadShowsTheErrorInPlaceOfTheRows() {
        // With the server closed before opening, the section request fails.
        rule.server.close()
        val fragment = open()
        val error = fragment.requireView().findViewById<View>(R.id.catalog_root_error)
        rule.settle { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        // The error text is read from the rows view, where it replaces the rows.
        assertTrue(fragment.rows().contains(fragment.getString(R.string.catalog_error_text)))
        assertFalse("Boris Orlov" in fragment.rows())
    }

    @Test
    fun aFriendsRowSaysSoAndAnAcceptedRequestIsNotOfferedAgain() {
        val fragment = open()
        rule.settle { "Ivan Lebedev" in fragment.rows() && "Boris Orlov" in fragment.rows() }
        val rows = fragment.rows()
        // The text right after a friend's name is the status; users 1 and 4 list each other as
        // friends, so it reads "Friend".
        assertEquals("Friend", rows[rows.indexOf("Ivan Lebedev") + 1])
        // No row offers adding, because the only user without a request is already a friend.
        assertFalse("Add friend" in rows)

        // Accepts user 2's request synchronously, outside the screen, before a second screen is
        // opened.
        FriendsRequests.accept(UserId(2)).executeSync()
        val again = open()
        // The new screen reloads; user 2's request is gone while user 3's remains.
        rule.settle { "Ivan Lebedev" in again.rows() && "Vera Popova" in again.rows() }
        assertFalse("Boris Orlov" in again.rows())
    }

    private companion object {
        /**
         * Users 1 and 4 list each other as friends; users 2 and 3 each have a pending request to
         * user 1.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [4]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Popova"},
                {"id": 4, "first_name": "Ivan", "last_name": "Lebedev", "friends": [1]}
            ],
            "friend_requests_out": [{"id": 1, "from_id": 2, "user_id": 1}, {"id": 2, "from_id": 3, "user_id": 1}],
            "catalog_sections": [{"id": "friends", "title": "Friends"}],
            "catalog_blocks": [
                {"id": "r1", "title": "Friend requests", "data_type": "catalog_users", "layout": {"name": "friends_request"}, "section": "friends",
                 "items": [
                    {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friend_status": 2},
                    {"id": 3, "first_name": "Vera", "last_name": "Popova", "friend_status": 2}
                 ]},
                {"id": "f1", "title": "Friends", "data_type": "catalog_users", "layout": {"name": "list"}, "section": "friends",
                 "items": [{"id": 4, "first_name": "Ivan", "last_name": "Lebedev"}]}
            ]
        }"""
    }
}
