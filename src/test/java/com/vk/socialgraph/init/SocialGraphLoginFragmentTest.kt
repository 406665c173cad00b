/*
 * Opens the contacts step of the social graph in the messenger activity and follows both exits.
 * Connecting the address book moves to the friends list, and skipping finishes the activity. Each
 * exit also records two registration funnel events, read in order from the end of
 * RegistrationFunnel's list.
 */
package com.vk.socialgraph.init

import android.Manifest
import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.im.R
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.redesign.fragment.SocialGraphFriendsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The contacts step of the social graph at sign-up, opened by its builder in the messenger's
 * activity: connecting the address book leads to the people to add; skipping ends the flow.
 */
@RunWith(RobolectricTestRunner::class)
class SocialGraphLoginFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): SocialGraphLoginFragment =
        rule.open<SocialGraphLoginFragment>(SocialGraphLoginFragment.Builder(SocialGraphUtils.ServiceType.CONTACTS).createIntent(app))

    @Test
    fun connectingContactsOpensThePeopleToAdd() {
        // Granted before the screen opens, so the address book can be read when the connect button
        // is pressed. The skip test grants nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val fragment = open()
        // shownTexts lists the visible texts in layout order: title, description, connect button,
        // then skip.
        assertEquals(
            listOf(app.getString(R.string.contacts_title), app.getString(R.string.contacts_description), app.getString(R.string.contacts_button), app.getString(R.string.social_graph_skip)),
            ClipsScreenRule.shownTexts(fragment.requireView()),
        )

        fragment.requireView().findViewById<View>(R.id.login_via_button).performClick()
        rule.settle { rule.activity.current() is SocialGraphFriendsFragment }

        assertTrue(rule.activity.current() is SocialGraphFriendsFragment)
        val events = RegistrationFunnel.INSTANCE.events()
        // The funnel records the start of the contacts login, then the completion of the step from
        // no screen into the address book list.
        assertEquals(listOf("social_login_started:CONTACTS", "screen_completed:null->REGISTRATION_LIST_ADDRESS_BOOK"), events.takeLast(2))
    }

    @Test
    fun skippingEndsTheFlowWithNoOtherStep() {
        val fragment = open()

        fragment.requireView().findViewById<View>(R.id.skip).performClick()
        rule.settle { rule.activity.isFinishing }

        assertTrue(rule.activity.isFinishing)
        // Finishing does not pass through the friends list.
        assertTrue(rule.activity.current() !is SocialGraphFriendsFragment)
        // Skipping records the screen skip before the login skip, the reverse of the connect
        // path's order.
        assertEquals(listOf("screen_skipped:null->REGISTRATION_IMPORT_CONTACTS", "social_login_skipped:CONTACTS"), RegistrationFunnel.INSTANCE.events().takeLast(2))
    }
}
