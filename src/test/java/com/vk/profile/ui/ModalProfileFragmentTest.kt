/*
 * Opens the profile sheet of user 2 through ClipsScreenRule, waits for the profile to render, then
 * taps dismiss and checks that the sheet is gone. The rule supplies the server, the sign-in as
 * user 1 and the host activity.
 */
package com.vk.profile.ui

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import res.R

/** A user's profile opened in a sheet by its Builder, on the API stand-in, and dismissed. */
@RunWith(RobolectricTestRunner::class)
class ModalProfileFragmentTest {
    /**
     * The signed-in user is 1 while the sheet shows user 2, so the profile belongs to another
     * user.
     */
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    @Test
    fun showsTheUsersProfileAndClosesOnDismiss() {
        val intent = ModalProfileFragment.Builder(UserId(2), null, "borisorlov").createIntent(RuntimeEnvironment.getApplication())
        val fragment = rule.open<ModalProfileFragment>(intent)
        // Lays the fragment's view out again on every call, so each read reflects the current
        // screen.
        val texts = { shownTexts(layOut(fragment.requireView())) }
        // Polls until the name is shown exactly twice; the assertions below then check this again
        // and check that the name is the first text.
        rule.settle { texts().count { it == "Boris Orlov" } == 2 }

        assertEquals("Boris Orlov", texts().first())
        assertTrue(texts().count { it == "Boris Orlov" } == 2)

        fragment.requireView().findViewById<android.view.View>(R.id.dismiss).performClick()
        // Dismissal passes either when the host activity finishes or when another fragment has
        // replaced the sheet.
        rule.settle { rule.activity.isFinishing || rule.activity.current() !is ModalProfileFragment }

        assertTrue(rule.activity.isFinishing || rule.activity.current() !is ModalProfileFragment)
    }
}
