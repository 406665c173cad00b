/*
 * Opens community pages through ProfileRouter and drives the header and its actions against the
 * server that ClipsScreenRule fills from SEED. openCommunity checks the link in the router's
 * intent and hands the intent to the rule, which opens a CommunityFragment. Tests then poll with
 * rule.settle on shown texts, button labels or the shown fragment before asserting. Actions reach
 * the fragment by clicking views, by calling the popup's click listener directly or by feeding
 * back an activity result. Their effects are read back from the server's store, from toasts and
 * from dialogs.
 */
package com.vk.profile.ui.community

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.syvitix.android.fragments.friends.FriendsFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.stories.StoryViewDialog
import com.vk.webapp.fragments.CommunityManageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import profile.R
import router.ProfileRouteOptions
import router.ProfileRouter

/**
 * A community's page opened where the app opens profiles (ProfileRouter): the header that
 * groups.getById gives, the community's wall from wall.get, and the header's actions.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityFragmentTest {
    /**
     * User 1 is signed in, so invites are sent from id 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun openCommunity(id: Long): CommunityFragment {
        val app = RuntimeEnvironment.getApplication()
        ProfileRouter.get().openProfile(app, UserId(-id), ProfileRouteOptions.Options().setReferrer("search"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("https://vk.com/club$id?ref=search", intent.dataString)
        return rule.open<CommunityFragment>(intent)
    }

    /**
     * Each call lays the view out again, so texts read after an action reflect it.
     */
    private fun texts(fragment: CommunityFragment): List<String> = shownTexts(layOut(fragment.requireView()))

    /**
     * Holds the three header buttons, btn1, btn2 and btn3, that the tests click.
     */
    private fun buttons(fragment: CommunityFragment): HeaderActionButtons =
        layOut(fragment.requireView()).findViewById(R.id.community_actions)

    @Test
    fun showsTheCommunitysHeaderAndWall() {
        val fragment = openCommunity(10)
        rule.settle { texts(fragment).containsAll(listOf("Hikers", "First hike")) }

        val texts = texts(fragment)
        // "3 members" comes from group 10's members_count of 3.
        assertTrue(texts.contains("Weekend trips"))
        assertTrue(texts.contains("3 members"))
        // Post 2 is dated later than post 1, so the newer "Second hike" is listed first; post 3
        // belongs to group 11 and is not on this wall.
        assertEquals(listOf("Second hike", "First hike"), texts.filter { it.endsWith(" hike") })
        assertFalse(texts.contains("Not on this wall"))
        assertEquals(listOf("Join", "Message", "More"), listOf(buttons(fragment).btn1, buttons(fragment).btn2, buttons(fragment).btn3).map { it.text.toString() })
    }

    @Test
    fun theHeaderJoinsAndLeavesTheCommunity() {
        val fragment = openCommunity(10)
        rule.settle { buttons(fragment).btn1.text == "Join" }

        buttons(fragment).btn1.performClick()
        rule.settle { buttons(fragment).btn1.text == "Leave" }
        // The server's store records member_status 1 after joining and 0 after leaving.
        assertEquals(1, rule.server.store().byId("groups", 10).getInt("member_status"))

        buttons(fragment).btn1.performClick()
        rule.settle { buttons(fragment).btn1.text == "Join" }
        assertEquals(0, rule.server.store().byId("groups", 10).getInt("member_status"))
    }

    @Test
    fun aClosedCommunityHidesItsWallAndTakesARequestToJoin() {
        val fragment = openCommunity(12)
        rule.settle { buttons(fragment).btn1.text == "Join" }
        // Group 12 is closed and user 1 is not a member, so its wall, with the post "Members
        // only", is not shown.
        assertFalse(fragment.presenter.isWallVisible())
        assertFalse(texts(fragment).contains("Members only"))

        buttons(fragment).btn1.performClick()
        // Joining a closed group makes a request instead: the label turns to "Cancel request",
        // member_status becomes 4 and the wall stays hidden.
        rule.settle { buttons(fragment).btn1.text == "Cancel request" }
        assertEquals(4, rule.server.store().byId("groups", 12).getInt("member_status"))
        assertFalse(texts(fragment).contains("Members only"))
    }

    @Test
    fun thePhotoOpensTheCommunitysStories() {
        val fragment = openCommunity(10)
        // A tap opens the stories once the header is shown and the profile it holds has them.
        rule.settle {
            layOut(fragment.requireView()).findViewById<android.view.View?>(R.id.profile_photo)?.performClick()
            ShadowDialog.getLatestDialog() is StoryViewDialog
        }

        val viewer = ShadowDialog.getLatestDialog() as StoryViewDialog
        assertTrue(viewer.isShowing)
        // Only stories 201 and 202 are owned by -10; story 203 belongs to group 11.
        assertEquals(listOf(201, 202), viewer.stories.map { it.id })
    }

    @Test
    fun messageOpensTheCommunitysChat() {
        val fragment = openCommunity(10)
        rule.settle { buttons(fragment).btn2.text == "Message" }

        buttons(fragment).btn2.performClick()

        rule.settle { rule.shown(rule.activity) is ChatFragment }
        // The chat opens on dialog id -10, the group id negated; group 10 has can_message 1.
        assertEquals(-10, rule.shown(rule.activity)!!.requireArguments().getInt("dialog_id"))
    }

    @Test
    fun theMoreMenuCopiesTheLinkAndShowsTheFormerName() {
        val fragment = openCommunity(10)
        rule.settle { buttons(fragment).btn3.text == "More" }
        buttons(fragment).btn3.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Menu items are triggered through the popup's listener rather than clicked in a shown
        // menu.
        val listener = shadowOf(popup).onMenuItemClickListener

        listener.onMenuItemClick(popup.menu.findItem(R.id.community_copy_link))
        val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link carries no referrer, unlike the link the page was opened with.
        assertEquals("https://vk.com/club10", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())

        listener.onMenuItemClick(popup.menu.findItem(R.id.community_name_history))
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // Only the prefix built from name_history's name is checked, not the date text after it.
        assertTrue(message, message.startsWith("Was called Hiking club until "))
        // Group 10 has no admin fields in SEED, and the tabs-order item is expected to be missing.
        assertEquals(null, popup.menu.findItem(R.id.community_tabs_order))
    }

    @Test
    fun theMoreMenusInviteSendsTheInvitationToThePickedFriend() {
        val fragment = openCommunity(10)
        rule.settle { buttons(fragment).btn3.text == "More" }
        buttons(fragment).btn3.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.community_invite))

        val activity = fragment.requireActivity()
        // The invite item starts an activity for result whose extras hold a FriendsFragment entry
        // in select mode.
        val started = shadowOf(activity).nextStartedActivityForResult
        val entry = Navigator.entryFromExtras(started.intent.extras)!!
        assertEquals(FriendsFragment::class.java, entry.fragmentClass)
        assertTrue(entry.args!!.getBoolean(NavigatorKeys.SELECT_MODE))

        // Feeds back a picked friend, user 2, as the activity result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("uid", UserId(2)).putExtra("name", "Boris Orlov"))
        rule.settle { ShadowToast.getTextOfLatestToast() != null }
        // single() fails unless exactly one invite was stored, and that invite must hold group 10,
        // user 2 and sender 1.
        val invite = rule.server.store().all("group_invites").single()
        assertEquals(listOf(10L, 2L, 1L), listOf(invite.getLong("group_id"), invite.getLong("user_id"), invite.getLong("from_id")))
        assertEquals("Invitation sent", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAdminEditsTheCommunityFromTheToolbar() {
        // Group 11 has is_admin 1 and admin_level 3, so its toolbar carries the edit action.
        val fragment = openCommunity(11)
        rule.settle { texts(fragment).contains("Runners") }
        val toolbar = fragment.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)

        toolbar.menu.performIdentifierAction(R.id.editGroup, 0)

        rule.settle { rule.shown(rule.activity) is CommunityManageFragment }
        // The manage screen opens on the group's link with act=edit.
        assertEquals("https://vk.com/club11?act=edit", rule.shown(rule.activity)!!.requireArguments().getString("url"))
    }

    @Test
    fun anUnknownCommunityShowsTheLoadError() {
        // Group 99 is not in SEED, so loading fails and a toast reports it.
        openCommunity(99)
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("The community could not be loaded", ShadowToast.getTextOfLatestToast())
    }

    companion object {
        /**
         * User 2 is the friend picked in the invite test. The stories and posts of groups 11 and
         * 12 let tests check that they stay off group 10's page.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "groups": [
                {"id": 10, "name": "Hikers", "screen_name": "hikers", "status": "Weekend trips", "members_count": 3, "can_message": 1,
                 "name_history": {"name": "Hiking club", "date": 1600000000}},
                {"id": 11, "name": "Runners", "is_admin": 1, "admin_level": 3, "is_member": 1, "members_count": 1},
                {"id": 12, "name": "Climbers", "is_closed": 1, "members_count": 2}
            ],
            "stories": [
                {"id": 201, "owner_id": -10, "type": "photo", "date": 1700000000},
                {"id": 202, "owner_id": -10, "type": "photo", "date": 1700000100},
                {"id": 203, "owner_id": -11, "type": "photo", "date": 1700000200}
            ],
            "posts": [
                {"id": 1, "owner_id": -10, "from_id": -10, "date": 1700000000, "text": "First hike"},
                {"id": 2, "owner_id": -10, "from_id": -10, "date": 1700000500, "text": "Second hike"},
                {"id": 3, "owner_id": -11, "from_id": -11, "date": 1700000900, "text": "Not on this wall"},
                {"id": 4, "owner_id": -12, "from_id": -12, "date": 1700001000, "text": "Members only"}
            ]
        }"""
    }
}
