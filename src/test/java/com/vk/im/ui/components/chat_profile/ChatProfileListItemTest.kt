/*
 * Checks how chat-profile rows derive their title, icon, id and accent flag from the values they
 * are built with, using the Robolectric application so that string and drawable resources resolve.
 * The first test walks the social button through friendship kinds 0 to 3. The second maps a user's
 * friend status to a contact row and covers dialog and hint rows. The third checks the value
 * equality of user-generated rows.
 */
package com.vk.im.ui.components.chat_profile

import android.content.Context
import com.vk.dto.user.SocialButtonType
import com.vk.im.R
import com.vk.im.engine.models.dialogs.ChatSettings
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.users.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatProfileListItemTest {
    /**
     * Rows that show text are built with this context, and the expected titles are the English
     * strings it resolves.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Arguments pass to SocialButtonItem in order, so each call below reads as kind, button type,
     * plainAdd, following.
     */
    private fun social(kind: Int, type: SocialButtonType?, plainAdd: Boolean, following: Boolean) =
        ChatProfileListItem.SocialButtonItem(context, kind, type, plainAdd, following)

    @Test
    fun theSocialButtonTakesItsTitleAndIconFromTheFriendshipAndTheButtonType() {
        // 1: a request is out (or the user follows)
        assertEquals("Request sent", social(1, SocialButtonType.ADD, false, false).title)
        // With kind 1 on a FOLLOW button, the following flag picks both the "Following" title and
        // its own icon; the same button with following false, asserted next, gets the contact
        // icon.
        social(1, SocialButtonType.FOLLOW, false, true).let {
            assertEquals("Following", it.title)
            assertEquals(R.drawable.vkim_chat_profile_following_icon, it.iconRes)
        }
        assertEquals(R.drawable.vkim_chat_profile_contact_icon, social(1, SocialButtonType.FOLLOW, false, false).iconRes)
        // 2: a request came in; the type is not read
        social(2, null, false, true).let {
            assertEquals("Accept request", it.title)
            assertEquals(R.drawable.vkim_chat_profile_add_contact_icon, it.iconRes)
        }
        assertEquals("Add friend", social(2, null, true, false).title)
        // 3: friends
        social(3, null, false, false).let {
            assertEquals("Friends", it.title)
            assertEquals(R.drawable.vkim_chat_profile_contact_icon, it.iconRes)
        }
        // none yet: add or follow
        assertEquals("Add friend", social(0, SocialButtonType.ADD, false, true).title)
        // Kind 0 picks between "Add friend" and "Follow" by button type alone, whatever the
        // following flag; the follow button has id 1 and is drawn as the accent button.
        social(0, SocialButtonType.FOLLOW, false, true).let {
            assertEquals("Follow", it.title)
            assertEquals(R.drawable.vkim_chat_profile_follow_icon, it.iconRes)
            assertEquals(1, it.id)
            assertTrue(it.isAccent)
        }
        // a button that reads the type needs one
        assertThrows(NullPointerException::class.java) { social(0, null, false, false) }
    }

    @Test
    fun contactRowsFollowTheFriendStatusAndDialogRowsTheChannelFlag() {
        // fromUser maps a default user and friend status 2 to ADD, and statuses 1 and 3 to
        // CONTACT.
        val status = ChatProfileListItem.EduContactsStatus.Status.Companion
        assertEquals(ChatProfileListItem.EduContactsStatus.Status.ADD, status.fromUser(User(1L)))
        assertEquals(ChatProfileListItem.EduContactsStatus.Status.ADD, status.fromUser(User(1L, friendStatus = 2)))
        assertEquals(ChatProfileListItem.EduContactsStatus.Status.CONTACT, status.fromUser(User(1L, friendStatus = 1)))
        assertEquals(ChatProfileListItem.EduContactsStatus.Status.CONTACT, status.fromUser(User(1L, friendStatus = 3)))
        ChatProfileListItem.EduContactsStatus(context, ChatProfileListItem.EduContactsStatus.Status.ADD).let {
            assertEquals("Add to contacts", it.title)
            assertEquals(R.drawable.vkim_chat_profile_add_contact_icon, it.iconRes)
            assertEquals(13, it.id)
        }

        // Without chat settings the row reads "Go to chat"; once settings with true as the second
        // argument are set, it reads "Go to channel", and the third argument switches on the
        // accent icon.
        val chat = Dialog(2000000001)
        assertEquals("Go to chat", ChatProfileListItem.DialogItem(context, chat, false).title)
        chat.chatSettings = ChatSettings("News", true)
        ChatProfileListItem.DialogItem(context, chat, true).let {
            assertEquals("Go to channel", it.title)
            assertEquals(R.drawable.vkim_chat_profile_dialog_accent_icon, it.iconRes)
            assertTrue(it.isAccent)
        }

        // A hint row has id 0, no right icon, and cannot itself show a hint.
        ChatProfileListItem.HintItem("Tap to copy").let {
            assertEquals(0, it.id)
            assertNull(it.iconRightRes)
            assertFalse(it.canShowHint)
        }
    }

    @Test
    fun ugcRowsAreEqualByTitleHintAndRightIcon() {
        // UgcItem compares by title, canShowHint and right icon, so changing either of the last
        // two breaks equality; its id is fixed at 14 and toString prints the ChatUgc name.
        val a = ChatProfileListItem.UgcItem("Rules", true, null)
        assertEquals(a, ChatProfileListItem.UgcItem("Rules", true, null))
        assertEquals(a.hashCode(), ChatProfileListItem.UgcItem("Rules", true, null).hashCode())
        assertNotEquals(a, ChatProfileListItem.UgcItem("Rules", false, null))
        assertNotEquals(a, ChatProfileListItem.UgcItem("Rules", true, R.drawable.vkim_chat_profile_link_icon))
        assertTrue(a.canShowHint)
        assertEquals(14, a.id)
        assertEquals("ChatUgc(title=Rules, canShowHint=true, iconRightRes=null)", a.toString())
    }
}
