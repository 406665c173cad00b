/*
 * Opens ProfileFragment through ClipsScreenRule, which serves SEED with user 1 signed in, and
 * checks the header's action buttons for each kind of relationship. A friend (2) gets Message,
 * which opens the chat. A stranger (3) gets Add friend, which flips to Request sent, and that
 * button asks before cancelling. The user's own page (1) gets a More menu that can launch the
 * story camera. buttons lays out the fragment's view before looking up the row, and button picks a
 * shown ActionButtonView by its label. rule.settle waits for each change before the assertions
 * read it.
 */
package com.vk.profile.user.impl.ui.view.main_info

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syvitix.android.R
import com.syvitix.android.fragments.ProfileFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.im.ui.fragments.ChatFragment
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.Shadows.shadowOf
import com.vk.stories.CreateStoryActivity
import com.vk.storycamera.builder.StoryCameraBuilder
import storycamera.StoryCameraLauncher

/**
 * The action row of a user's page header: what it offers by the friendship, and where a tap goes.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileActionButtonsTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(id: Long): ProfileFragment =
        rule.open(ProfileFragment.Builder(UserId(id)).createIntent(RuntimeEnvironment.getApplication()))

    /**
     * The fragment's view is laid out first, so the row's children have their final visibility.
     * The result is null when the row is absent.
     */
    private fun buttons(fragment: ProfileFragment): UserProfileActionButtonsViewNew? =
        layOut(fragment.requireView()).findViewById(R.id.profile_action_buttons)

    /**
     * Only shown children count, so a hidden button with the same label is skipped. The result is
     * null if the row or a match is missing.
     */
    private fun button(fragment: ProfileFragment, text: String): View? {
        val row = buttons(fragment) ?: return null
        return (0 until row.childCount).map { row.getChildAt(it) }
            .firstOrNull { it is ActionButtonView && it.textView.text == text && it.isShown }
    }

    @Test
    fun aFriendsPageShowsTheMessageButtonThatOpensTheChat() {
        val fragment = open(2)
        rule.settle { button(fragment, "Message") != null }

        button(fragment, "Message")!!.performClick()
        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        rule.settle { activity.current() is ChatFragment }
        // The chat is opened with dialog_id equal to the friend's user id, 2.
        assertEquals(2, activity.current()!!.requireArguments().getInt("dialog_id"))
    }

    @Test
    fun aStrangersPageOffersFriendshipAndATapSendsTheRequestThatRequestSentCancelsOnConfirm() {
        val fragment = open(3)
        rule.settle { button(fragment, "Add friend") != null }

        button(fragment, "Add friend")!!.performClick()
        rule.settle { button(fragment, "Request sent") != null }

        assertTrue(shownTexts(buttons(fragment)!!).contains("Request sent"))
        // A first tap asks for confirmation, and the negative button dismisses it. Nothing on
        // screen changes, so settle just waits 500 ms. The server must still hold exactly one
        // outgoing request.
        button(fragment, "Request sent")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val waited = System.currentTimeMillis() + 500
        rule.settle { System.currentTimeMillis() > waited }
        assertEquals(1, rule.server.store().all("friend_requests_out").size)

        button(fragment, "Request sent")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Cancel the friend request?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming cancels the request. The button reverts to Add friend, and the server's list
        // of outgoing requests becomes empty.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rule.settle { button(fragment, "Add friend") != null }
        assertTrue(rule.server.store().all("friend_requests_out").isEmpty())
        assertTrue(button(fragment, "Add friend") != null)
    }

    @Test
    fun theOwnPagesMoreOpensItsMenu() {
        val fragment = open(1)
        // More is found by its content description. singleOrNull returns null if there are two
        // shown matches. settle also waits for the presenter's profile before the tap.
        fun more() = buttons(fragment)?.let { row -> (0 until row.childCount).map { row.getChildAt(it) }.singleOrNull { it.contentDescription == "More" && it.isShown } }
        rule.settle { more() != null && fragment.presenter.getProfile() != null }

        more()!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // The own page's menu offers these four items, in this order.
        assertEquals(listOf("Show first in the feed", "Create a story", "Copy link", "Send a gift"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        // Create a story opens the app's story camera in its stories modes
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(menu.getItem(1))
        // Choosing item 1, Create a story, starts an activity through the application, and
        // nextStartedActivity returns that intent.
        val camera = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CreateStoryActivity::class.java.name, camera.component!!.className)
        assertEquals("profile_button", camera.getStringExtra(StoryCameraLauncher.EXTRA_SOURCE))
        // The camera is limited to the four story modes, passed as one comma-joined string.
        assertEquals("STORY,PING_PONG,REVERSE,STORY_VIDEO", camera.getStringExtra(StoryCameraBuilder.EXTRA_ALLOWED_STATES))
    }

    companion object {
        /**
         * Users 1 and 2 list each other as friends, and user 3 is a friend of neither. This gives
         * the friend and stranger cases.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [1]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}
            ]
        }"""
    }
}
