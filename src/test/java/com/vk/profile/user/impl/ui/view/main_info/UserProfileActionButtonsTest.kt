package com.vk.profile.user.impl.ui.view.main_info

import android.view.View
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

/**
 * The action row of a user's page header: what it offers by the friendship, and where a tap goes.
 */
@RunWith(RobolectricTestRunner::class)
class UserProfileActionButtonsTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(id: Long): ProfileFragment =
        rule.open(ProfileFragment.Builder(UserId(id)).createIntent(RuntimeEnvironment.getApplication()))

    private fun buttons(fragment: ProfileFragment): UserProfileActionButtonsViewNew? =
        layOut(fragment.requireView()).findViewById(R.id.profile_action_buttons)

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
        assertEquals(2, activity.current()!!.requireArguments().getInt("dialog_id"))
    }

    @Test
    fun aStrangersPageOffersFriendshipAndATapSendsTheRequest() {
        val fragment = open(3)
        rule.settle { button(fragment, "Add friend") != null }

        button(fragment, "Add friend")!!.performClick()
        rule.settle { button(fragment, "Request sent") != null }

        assertTrue(shownTexts(buttons(fragment)!!).contains("Request sent"))
    }

    @Test
    fun theOwnPageHasNoActionRow() {
        val fragment = open(1)
        rule.settle { shownTexts(fragment.requireView()).contains("Anna Lebedeva") && buttons(fragment) != null }

        assertEquals(View.GONE, buttons(fragment)!!.visibility)
    }

    companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [1]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}
            ]
        }"""
    }
}
