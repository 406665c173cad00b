/*
 * Checks FriendsImportFragment opened by its builder's intent through ClipsScreenRule, which seeds
 * its server from SEED with user 1 signed in. The Phones provider serves the address book, rows()
 * reads each laid-out row as its shown texts joined by " | ", and rule.settle waits until a
 * condition over those rows or the latest toast holds. Each tap is followed by a settle on the
 * expected text, and then the stored friend_requests_out rows are read as pairs of from_id and
 * user_id.
 */
package com.vk.friends.recommendations

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.vk.clips.ClipsScreenRule
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The import screen, opened by its builder's intent in the messenger's activity: the address
 * book's mobile numbers go to account.importContacts, the people found (less friends) get an
 * add button that sends friends.add and then cancels through friends.delete, and the contacts
 * found nowhere are invited by SMS.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsImportFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    class Phones : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Rows are added only when the selection args are the mobile-phone item type and
            // TYPE_MOBILE as text, so any other query gets an empty cursor with the requested
            // columns. Each row is filled with the number, the contact id and the name, in that
            // order, so the values line up only with a projection that uses the same column order.
            val cursor = MatrixCursor(projection)
            if (args?.toList() == listOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString())) {
                ROWS.forEach { cursor.addRow(arrayOf(it.third, it.first, it.second)) }
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun open(builder: FriendsImportFragment.FragmentBuilder): RecyclerView {
        val fragment = rule.open<FriendsImportFragment>(builder.createIntent(app))
        // Returns the RecyclerView inside the screen's rpb_list.
        return fragment.requireView().findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView!!
    }

    private fun rows(list: RecyclerView): List<String> {
        ClipsScreenRule.layOut(list)
        return (0 until list.childCount).map { ClipsScreenRule.shownTexts(list.getChildAt(it)).joinToString(" | ") }
    }

    private fun button(list: RecyclerView, name: String): Button {
        ClipsScreenRule.layOut(list)
        // Takes the first laid-out row whose texts include the name. It throws
        // NoSuchElementException when no row matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { ClipsScreenRule.shownTexts(it).contains(name) }
        return row.findViewById(R.id.friends_import_action)
    }

    @Test
    fun addressBookShowsPeopleFoundAndInvitesTheRest() {
        Robolectric.setupContentProvider(Phones::class.java, ContactsContract.AUTHORITY)
        val list = open(FriendsImportFragment.FragmentBuilder(R.string.friends_title, FriendsImportFragment.ImportType.CONTACTS))
        // Three rows are expected: the found user, the invite header, and the one number that
        // matches nobody.
        rule.settle { rows(list).size == 3 }

        // "Borya" resolves to user 2, who shares friend 3 with user 1, hence "1 mutual contact".
        // "Vera S" resolves to user 3, who is already user 1's friend, so that contact is left
        // out.
        assertEquals(
            listOf("Boris Orlov | 1 mutual contact | Add", "Invite to the network", "Carl | +7 900 777-88-99 | Invite"),
            rows(list)
        )

        button(list, "Boris Orlov").performClick()
        rule.settle { rows(list).firstOrNull()?.endsWith("Cancel") == true }
        assertEquals("Boris Orlov | 1 mutual contact | Cancel", rows(list)[0])
        // The add stores one request, from user 1 to user 2, and the button turns to Cancel.
        assertEquals(listOf(1L to 2L), requests())

        // Tapping the button again deletes the request, leaving the table empty and the button
        // back on Add.
        button(list, "Boris Orlov").performClick()
        rule.settle { rows(list).firstOrNull()?.endsWith("Add") == true }
        assertEquals(emptyList<Pair<Long, Long>>(), requests())

        button(list, "Carl").performClick()
        // The SMS intent carries the number as written in the address book, together with the
        // recommendations invite text.
        val sms = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, sms.action)
        assertEquals("+7 900 777-88-99", sms.getStringExtra("address"))
        assertEquals(app.getString(R.string.friends_recommendations_invite_message), sms.getStringExtra("sms_body"))
    }

    @Test
    fun unreachableFacebookShowsAnErrorAndNoPeople() {
        // The screen is given a Facebook session, and the test expects its load to fail with the
        // generic error toast and no rows.
        val builder = FriendsImportFragment.FragmentBuilder(R.string.friends_title, FriendsImportFragment.ImportType.FACEBOOK)
            .withSession(AccessToken("token", "fb-1"))
        val list = open(builder)
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), rows(list))
    }

    private fun requests(): List<Pair<Long, Long>> =
        rule.server.store().all("friend_requests_out").map { it.optLong("from_id") to it.optLong("user_id") }

    private companion object {
        /**
         * Each entry is a contact id, a name and a mobile number, as served by Phones.
         */
        val ROWS = listOf(
            Triple(10L, "Borya", "+7 900 111-22-33"),
            Triple(11L, "Vera S", "+7 900 444-55-66"),
            Triple(12L, "Carl", "+7 900 777-88-99"),
        )

        /**
         * User 1 signs in. Users 2 and 3 have phone numbers that match the first two ROWS, and the
         * friends arrays decide the mutual count and who is left out as already a friend.
         */
        const val SEED = """{"users": [
            {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [3]},
            {"id": 2, "first_name": "Boris", "last_name": "Orlov", "phone": "+79001112233", "friends": [3]},
            {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "phone": "+79004445566", "friends": [1, 2]}
        ]}"""
    }
}
