/*
 * Drives the chat profile screen in a landscape Robolectric activity that ClipsScreenRule seeds
 * from SEED and signs in as user 1. The helpers find visible texts, tap them, and replay each
 * activity a tap starts as a new intent to the same activity, so navigation stays in one window.
 * Each test reaches the profile by another route (the chat's title, the header action, the
 * portrait menu, or a direct intent) and then checks the member list, the share link, muting, or
 * the load error. Every check first waits in rule.settle until its condition holds.
 */
package com.vk.im.ui.components.chat_profile

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.im.R
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.im.ui.fragments.ImChatProfileFragment
import com.vk.im.ui.fragments.ImContactFragment
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The chat's profile as its header's title or actions open it (a phone in landscape shows them in the
 * chat; in portrait, the header's menu), against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class ChatProfileScreenTest {
    /**
     * Each test instance gets its own rule, which seeds the server from SEED and signs in user 1
     * before the test body runs.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    /**
     * Depth-first search that skips hidden subtrees, matches a TextView only on its whole text,
     * and returns the first match in child order, or null when nothing visible matches.
     */
    private fun findShown(view: View, text: String): View? = when {
        !view.isShown -> null
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findShown(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Waits until the text is visible before tapping, so a screen that is still loading does not
     * fail the lookup.
     */
    private fun ImNavigationDelegateActivity.click(text: String) {
        rule.settle { findShown(window.decorView, text) != null }
        // a tap goes to the nearest clickable view, as a touch does
        var view: View = checkNotNull(findShown(window.decorView, text)) { "no $text in ${texts()}" }
        // A label inside a row is often not clickable itself, so the loop walks up to the first
        // clickable ancestor.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        // Each started activity is handed back as a new intent until the queue is empty, which
        // lets the tap's navigation happen in the running activity.
        while (true) {
            rule.controller.newIntent(shadowOf(this).nextStartedActivity ?: break)
        }
        // A condition that always holds lets the rule run its settling step once without waiting
        // on anything.
        rule.settle { true }
    }

    /**
     * Opens the seeded chat with a fixed title and taps the header menu, the first step shared by
     * the profile and portrait tests.
     */
    private fun openChatMenu(): ImNavigationDelegateActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = rule.launch(ChatFragmentBuilder().setDialogId(CHAT).setTitle("Weekend hike").createIntent(app))
        rule.settle { activity.current() is ChatFragment }
        activity.findViewById<View>(R.id.vkim_header_menu).performClick()
        return activity
    }

    private fun openProfile(): ImNavigationDelegateActivity {
        val activity = openChatMenu()
        activity.click("chat settings")
        // "3 members" shows that the chat's data has loaded, not just that the fragment is on
        // screen.
        rule.settle { activity.current() is ImChatProfileFragment && "3 members" in activity.texts() }
        return activity
    }

    /**
     * Waits for an AlertDialog to show and returns its list; the member list, the mute periods and
     * the portrait menu all appear this way.
     */
    private fun latestList(): ListView {
        rule.settle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return (ShadowDialog.getLatestDialog() as AlertDialog).listView
    }

    /**
     * Each row's text is the adapter item's toString.
     */
    private fun ListView.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    /**
     * Finds user 1's silence row for this chat in the server store; null when there is none,
     * otherwise its time, for example 3600 after "Mute for an hour" and 0 after unmuting.
     */
    private fun silenceTime(): Long? = rule.server.store().all("silence_modes")
        .firstOrNull { it.optLong("user_id") == 1L && it.optLong("peer_id") == CHAT.toLong() }?.optLong("time")

    @Test
    fun theChatHeaderOpensTheProfileWithTheChatsTitleAndMembers() {
        val activity = openProfile()
        assertTrue(activity.current() is ImChatProfileFragment)
        val texts = activity.texts()
        assertTrue(texts.toString(), "Weekend hike" in texts)
        assertTrue(texts.toString(), "3 members" in texts)

        activity.click("Members")
        val members = latestList()
        assertEquals(listOf("Anna Lebedeva", "Boris Orlov", "Clara Petrova"), members.items())
        // Position 1 is the second member in the list; confirming the dialog's positive button
        // opens that member's contact screen.
        members.performItemClick(members, 1, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // generateSequence stops at the first null, so every queued activity is delivered before
        // the wait.
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { rule.controller.newIntent(it) }
        rule.settle { activity.current() is ImContactFragment && "Boris Orlov" in activity.texts() }
        assertTrue(activity.current() is ImContactFragment)
        assertTrue(activity.texts().toString(), "Boris Orlov" in activity.texts())
    }

    @Test
    fun theChatsTitleOpensTheProfileWhoseShareLinkOffersTheChatsInviteLink() {
        val activity = rule.launch(ChatFragmentBuilder().setDialogId(CHAT).setTitle("Weekend hike").createIntent(RuntimeEnvironment.getApplication()))
        rule.settle { activity.current() is ChatFragment }
        activity.click("Weekend hike")
        rule.settle { activity.current() is ImChatProfileFragment && "3 members" in activity.texts() }
        val profile = activity.current() as ImChatProfileFragment

        // The share action starts a chooser whose wrapped intent carries the chat's invite link as
        // EXTRA_TEXT.
        profile.component.vc.toolbar.menu.performIdentifierAction(R.id.vkim_chat_profile_menu_share, 0)
        rule.settle { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // The expected link is the one stored on chat 1, the chat whose title and members the
        // profile shows, and it must point at the seeded server.
        assertEquals(rule.server.store().byId("chats", 1)!!.getString("invite_link"), link)
        assertTrue(link, link!!.startsWith(rule.server.url()))
    }

    @Test
    fun theNotificationsActionMutesForTheChosenTimeThenTurnsThemBackOn() {
        val activity = openProfile()
        activity.click("Notifications")
        val periods = latestList()
        assertEquals("Mute for an hour", periods.items().first())
        periods.performItemClick(periods, 0, 0)
        // Choosing the first period writes 3600 into the row's time.
        rule.settle { silenceTime() == 3600L }
        assertEquals(3600L, silenceTime())

        val profile = activity.current() as ImChatProfileFragment
        // The icon is the top compound drawable of the first action's TextView, identified by the
        // resource it was created from.
        fun icon() = (profile.component.vc.actionsView.getChildAt(0) as TextView).compoundDrawablesRelative[1]?.let { shadowOf(it).createdFromResId }
        rule.settle { icon() == R.drawable.vkim_chat_profile_notifications_disabled }
        assertEquals(R.drawable.vkim_chat_profile_notifications_disabled, icon())
        // While muted, tapping Notifications again unmutes at once and the stored time drops to 0,
        // with no period to choose.
        activity.click("Notifications")
        rule.settle { silenceTime() == 0L }
        assertEquals(0L, silenceTime())
    }

    @Test
    @Config(qualifiers = "port")
    fun inPortraitTheHeaderMenuOpensTheChatSettings() {
        // In portrait the header menu is a dialog list, so the "Chat settings" row is picked by
        // its index.
        val activity = openChatMenu()
        val menu = latestList()
        menu.performItemClick(menu, menu.items().indexOf("Chat settings"), 0)
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { rule.controller.newIntent(it) }
        rule.settle { activity.current() is ImChatProfileFragment && "3 members" in activity.texts() }
        assertTrue(activity.texts().toString(), "3 members" in activity.texts())
    }

    @Test
    fun aChatTheUserIsNotInShowsTheLoadError() {
        // CHAT + 1 names a peer that user 1 is not a member of, so loading it fails.
        val profile = rule.open<ImChatProfileFragment>(ImChatProfileFragment.Builder(CHAT + 1).createIntent(RuntimeEnvironment.getApplication()))
        rule.settle { "Could not load the chat" in shownTexts(profile.requireView()) }
        // Blank TextViews count as shown too, so they are dropped before checking that the error
        // is the only text left.
        assertEquals(listOf("Could not load the chat"), shownTexts(profile.requireView()).filter { it.isNotEmpty() })
    }

    private companion object {
        /**
         * Peer id of the seeded chat; the seeded message uses it as its peer_id.
         */
        const val CHAT = 2000000001
        /**
         * Three users, of whom only user 1 can sign in; two chats, of which only the first
         * includes user 1; one message in that chat; and no silence rows, so notifications start
         * unmuted.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Clara", "last_name": "Petrova"}
            ],
            "chats": [{"id": 1, "title": "Weekend hike", "members": [1, 2, 3]}, {"id": 2, "title": "Board", "members": [2, 3]}],
            "messages": [{"id": 1, "from_id": 2, "peer_id": 2000000001, "date": 100, "text": "Who brings the tent?"}],
            "silence_modes": []
        }"""
    }
}
