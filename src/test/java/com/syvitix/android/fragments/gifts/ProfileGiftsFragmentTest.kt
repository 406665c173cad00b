/*
 * Robolectric tests of a user's received gifts screen, opened through ProfileGiftsFragment.Builder
 * against a seeded server, for the signed-in user's own gifts and for another user's. The open
 * helper launches the activity and waits for the fragment. The row helper scrolls to an adapter
 * position and waits for its view holder, because rows off screen have no view to read. Deletes go
 * through the row's popup menu and a confirm dialog, and the results are checked in both the
 * fragment's items and the server store. Paging is checked through the fragment's items and
 * hasMore after a scroll.
 */
package com.syvitix.android.fragments.gifts

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfileGift
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** A user's received gifts, opened through the screen's Builder as a profile opens it. */
@RunWith(RobolectricTestRunner::class)
class ProfileGiftsFragmentTest {
    /**
     * User 1 is signed in, so a Builder with no user opens user 1's own gifts.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val server get() = rule.server
    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    private fun current(activity: ImNavigationDelegateActivity): BaseFragment? = rule.shown(activity)

    private fun open(builder: ProfileGiftsFragment.Builder): Pair<ImNavigationDelegateActivity, ProfileGiftsFragment> {
        val launcher = rule.launch(Intent(app, ImNavigationDelegateActivity::class.java))
        builder.open(launcher)
        settle { current(launcher) is ProfileGiftsFragment }
        return launcher to current(launcher) as ProfileGiftsFragment
    }

    /** The row at the adapter position, scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        // A position can be off screen and so have no holder. The row is scrolled into view and
        // the test waits until it is bound.
        list.scrollToPosition(position)
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Builds the profile argument for user 2. The screen title instead takes the name given to
     * setUserName.
     */
    private fun bob() = UserProfileGift().apply {
        uid = UserId(2)
        fullName = "Bob Stone"
    }

    @Test
    fun ownGiftsShowEachGiftWithASendInReturnRowThatOpensTheCatalogForTheSender() {
        val (launcher, gifts) = open(ProfileGiftsFragment.Builder())
        val list = gifts.requireView().findViewById<RecyclerView>(R.id.grid_list)
        // Two own gifts give four adapter items: each gift is followed by a send-in-return row.
        settle { list.adapter!!.itemCount == 4 && list.childCount > 0 }
        assertEquals("My gifts", text(gifts.requireView(), R.id.grid_title))
        // Newest first: the anonymous gift, then Bob's with its message.
        assertEquals("Anonymous", text(row(list, 0), R.id.sender_name))
        // Gift 2, the newer one and marked privacy 2, shows neither its sender, Cid, nor the
        // return action.
        assertEquals("Anonymous gift", text(row(list, 0), R.id.gift_tag))
        // The anonymous gift's return row is collapsed to zero height, since there is no sender to
        // send back to.
        assertEquals(0, row(list, 1).height)
        assertEquals("Bob Stone", text(row(list, 2), R.id.sender_name))
        assertEquals("Thanks for all", text(row(list, 2), R.id.gift_message))
        // Bob's gift has a message and no anonymous tag.
        assertEquals(View.GONE, row(list, 2).findViewById<View>(R.id.gift_tag).visibility)

        // Position 3 is the return row under Bob's gift.
        row(list, 3).performClick()
        settle { current(launcher) is GiftsCatalogFragment }
        val catalog = current(launcher) as GiftsCatalogFragment
        // The catalog is opened with the gift's sender as the only recipient, and with its own
        // ref.
        assertEquals(arrayListOf(UserId(2)), catalog.requireArguments().getParcelableArrayList<UserId>("users"))
        assertEquals("gifts_send_in_return", catalog.requireArguments().getString("ref"))
    }

    private fun deleteFromMenu(list: RecyclerView, row: Int) {
        row(list, row).findViewById<View>(R.id.menu_button).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Menu items use the string resource id as their item id, so the delete item is found by
        // R.string.delete.
        val delete = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.itemId == R.string.delete }
        // The listener is called through the popup's shadow, the same as tapping the item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(delete)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Deleting happens only after the dialog's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun aConfirmedDeleteTakesTheGiftOutOnTheServerAndInTheList() {
        val (_, gifts) = open(ProfileGiftsFragment.Builder())
        val list = gifts.requireView().findViewById<RecyclerView>(R.id.grid_list)
        settle { list.adapter!!.itemCount == 4 && list.childCount > 0 }
        // Position 2 is Bob's gift, id 1.
        deleteFromMenu(list, 2)
        settle { gifts.items.size == 1 }
        assertEquals("Gift deleted", ShadowToast.getTextOfLatestToast())
        // On the server, only gift 2 is left for user 1.
        assertEquals(listOf(2L), server.store().all("gifts").filter { it.optLong("user_id") == 1L }.map { it.optLong("id") })
        // One gift left gives two adapter items: the gift and its return row.
        settle { list.adapter!!.itemCount == 2 }
        assertEquals("Anonymous", text(row(list, 0), R.id.sender_name))
    }

    @Test
    fun aDeleteTheServerRefusesKeepsTheGiftAndTellsWhy() {
        val (_, gifts) = open(ProfileGiftsFragment.Builder())
        val list = gifts.requireView().findViewById<RecyclerView>(R.id.grid_list)
        settle { list.adapter!!.itemCount == 4 && list.childCount > 0 }
        // Gift 1 is removed from the store first, so the server rejects the delete.
        server.store().remove("gifts", 1)
        deleteFromMenu(list, 2)
        settle { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the server's error text.
        assertEquals("Not found: no such gift", ShadowToast.getTextOfLatestToast())
        // On failure the list keeps both gifts.
        assertEquals(2, gifts.items.size)
    }

    @Test
    fun anotherUsersGiftsHideWhatIsPrivateAndLoadTheirNextPageOnScroll() {
        val (_, gifts) = open(ProfileGiftsFragment.Builder().setUser(bob()).setUserName("Bob"))
        val list = gifts.requireView().findViewById<RecyclerView>(R.id.grid_list)
        // User 2 has 27 gifts (id 3, the 25 generated ones and id 40), and the first page brings
        // 25.
        settle { gifts.items.size == 25 }
        assertEquals("Gifts of Bob", text(gifts.requireView(), R.id.grid_title))
        // The newest is Ann's private gift: its sender and message are the owner's to see.
        val secret = gifts.items[0]
        // Gift 40 is the newest and is marked privacy 1, so another viewer gets sender 0 and an
        // empty message.
        assertEquals(0L, secret.fromId.value)
        assertEquals("", secret.message)
        // The second item is the newest generated gift, dated 1_600_000_025, from Cid.
        assertEquals("Cid Moss", gifts.items[1].fromUser.fullName)
        // One row a gift, no return rows.
        assertEquals(25, list.adapter!!.itemCount)

        // Scrolling to the last loaded item asks for the next page.
        list.scrollToPosition(24)
        settle { gifts.items.size == 27 }
        // Gift 3, dated 1500000000, is the oldest and comes last.
        assertEquals("Old", gifts.items[26].message)
        // All 27 of the total are shown: no further page is asked for.
        assertFalse(gifts.hasMore)
    }

    companion object {
        /**
         * Generates 25 gifts to user 2 from user 3, with ids 10 to 34 and dates 1_600_000_001 to
         * 1_600_000_025. They sort between gift 40 and gift 3.
         */
        private val OTHERS = (1..25).joinToString(",") {
            """{"id": ${9 + it}, "user_id": 2, "from_id": 3, "gift_id": 11, "message": "Gift $it", "date": ${1_600_000_000 + it}}"""
        }
        /**
         * Built with a template that inserts OTHERS, so this cannot be a const.
         */
        val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"},
                      {"id": 2, "first_name": "Bob", "last_name": "Stone"},
                      {"id": 3, "first_name": "Cid", "last_name": "Moss"}],
            "gift_catalog": [{"id": 1, "name": "popular", "title": "Popular", "items": [
                {"gift": {"id": 10, "title": "Rose"}},
                {"gift": {"id": 11, "title": "Bear"}}]}],
            "gifts": [{"id": 1, "user_id": 1, "from_id": 2, "gift_id": 10, "message": "Thanks for all", "date": 1600000000},
                      {"id": 2, "user_id": 1, "from_id": 3, "gift_id": 11, "message": "", "date": 1600000100, "privacy": 2},
                      {"id": 3, "user_id": 2, "from_id": 1, "gift_id": 10, "message": "Old", "date": 1500000000},
                      $OTHERS,
                      {"id": 40, "user_id": 2, "from_id": 1, "gift_id": 11, "message": "Secret", "date": 1700000000, "privacy": 1}]
        }"""
    }
}
