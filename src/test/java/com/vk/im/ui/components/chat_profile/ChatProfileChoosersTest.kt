/*
 * Shows the call and link choosers through PopupController on a Robolectric activity. The tests
 * check the listed titles, which choice reaches the callback, cancelling, and that a new chooser
 * replaces the shown one. They also check the notifications row of a chat profile for each of its
 * states. titles reads each list item's toString from the dialog's adapter in order.
 */
package com.vk.im.ui.components.chat_profile

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.vk.im.R
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import com.vk.im.ui.components.viewcontrollers.popup.PopupController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ChatProfileChoosersTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun titles(dialog: AlertDialog) =
        (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }

    @Test
    fun callOptionsOfferAudioFirstAndHandOnTheChosenOne() {
        val chooser = CallOptionsDialogChooser()
        assertEquals(Popup.ChooserKind.CallOptions, chooser.kind)
        val chosen = mutableListOf<CallOptionsDialogChooser.CallOption>()
        val controller = PopupController(activity)

        // showChooser returns the dialog it shows; the lambda collects each choice.
        val dialog = controller.showChooser(chooser) { chosen += it }
        assertEquals(listOf("Audio call", "Video call"), titles(dialog))
        // Position 1 is the second item, the video call.
        dialog.listView.performItemClick(null, 1, 1)
        // Runs the posted callback and dismissal before the checks.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(CallOptionsDialogChooser.CallOption.VIDEO), chosen)
        assertFalse(dialog.isShowing)

        // cancelling hands on nothing
        val again = controller.showChooser(chooser) { chosen += it }
        // The negative button closes the dialog without a choice.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Still only the earlier VIDEO choice.
        assertEquals(1, chosen.size)
    }

    @Test
    fun aNewChooserClosesTheOneShownAndLinkActionsKeepTheirOrder() {
        val controller = PopupController(activity)
        // Kept to check that it is closed once the next chooser opens.
        val calls = controller.showChooser(CallOptionsDialogChooser()) {}
        var chosen: ProfileLinkActionChooser.LinkAction? = null
        val links = controller.showChooser(ProfileLinkActionChooser()) { chosen = it }
        assertFalse(calls.isShowing)
        assertTrue(links.isShowing)
        assertEquals(listOf("Copy link", "Share link"), titles(links))
        // Position 0 is the first item, copy.
        links.listView.performItemClick(null, 0, 0)
        assertEquals(ProfileLinkActionChooser.LinkAction.COPY, chosen)
    }

    @Test
    fun theNotificationsRowShowsTheIconOfItsStateUnderOneTitle() {
        // mapOf keeps insertion order, so the keys list as ENABLED, NO_SOUND and DISABLED, the
        // order all() must give.
        val icons = mapOf(
            `ChatProfileActionItem$Notifications`.State.ENABLED to R.drawable.vkim_chat_profile_notifications_enabled,
            `ChatProfileActionItem$Notifications`.State.NO_SOUND to R.drawable.vkim_chat_profile_notifications_no_sound,
            `ChatProfileActionItem$Notifications`.State.DISABLED to R.drawable.vkim_chat_profile_notifications_disabled
        )
        val states = `ChatProfileActionItem$Notifications`.State.all().toList()
        assertEquals(icons.keys.toList(), states)
        val shown = states.map { `ChatProfileActionItem$Notifications`(activity, it) }
        shown.forEachIndexed { i, row ->
            assertEquals(icons.getValue(states[i]), Shadows.shadowOf(row.icon).createdFromResId)
            // Every state shares the title, the tint attribute and the non-accent look.
            assertEquals("Notifications", row.title.toString())
            assertEquals(R.attr.action_icon_tint, row.iconTintAttr)
            assertFalse(row.accent)
        }
        // a row needs a state
        assertThrows(NullPointerException::class.java) { `ChatProfileActionItem$Notifications`(activity, null) }
    }
}
