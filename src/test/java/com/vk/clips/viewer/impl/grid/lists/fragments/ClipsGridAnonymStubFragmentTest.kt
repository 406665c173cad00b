/*
 * Launches ClipsGridAnonymStubFragment through a Navigator intent inside ClipsScreenRule and
 * checks when it hands over to ImAuthFragment. That happens only after its OK button is clicked,
 * or at once when the force_login_bottom_sheet argument is true.
 */
package com.vk.clips.viewer.impl.grid.lists.fragments

import android.os.Bundle
import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.im.R
import com.vk.im.auth.ImAuthFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClipsGridAnonymStubFragmentTest {
    @get:Rule
    val app = ClipsScreenRule()

    private fun open(args: Bundle) =
        app.launch(Navigator(ClipsGridAnonymStubFragment::class.java, args).createIntent(RuntimeEnvironment.getApplication()))

    @Test
    fun theStubStaysUntilItsButtonOpensTheLogin() {
        // The stub still shows for a signed-in session, so the login is opened by the button or
        // the flag, not by the auth state.
        app.signIn()
        val activity = open(Bundle())
        assertTrue(activity.current() is ClipsGridAnonymStubFragment)

        activity.findViewById<View>(R.id.button_ok).performClick()
        app.settle { activity.current() is ImAuthFragment }

        assertTrue(activity.current() is ImAuthFragment)
    }

    @Test
    fun aForcedLoginOpensTheLoginAtOnce() {
        app.signIn()
        // Only this boolean argument differs from the first test.
        val activity = open(Bundle().apply { putBoolean("force_login_bottom_sheet", true) })
        app.settle { activity.current() is ImAuthFragment }

        assertTrue(activity.current() is ImAuthFragment)
    }
}
