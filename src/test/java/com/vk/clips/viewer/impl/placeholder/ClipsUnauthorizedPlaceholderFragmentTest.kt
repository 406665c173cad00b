/*
 * Checks that the clips placeholder for a signed-out viewer sends its connect button to the
 * sign-in screen. ClipsScreenRule supplies the app. The test signs in, launches the placeholder
 * through a Navigator intent, clicks the button and waits with settle until the current fragment
 * changes.
 */
package com.vk.clips.viewer.impl.placeholder

import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.im.auth.ImAuthFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.R

@RunWith(RobolectricTestRunner::class)
class ClipsUnauthorizedPlaceholderFragmentTest {
    @get:Rule
    val app = ClipsScreenRule()

    @Test
    fun theConnectButtonOpensTheSignIn() {
        app.signIn()
        val activity = app.launch(Navigator(ClipsUnauthorizedPlaceholderFragment::class.java).createIntent(RuntimeEnvironment.getApplication()))
        assertTrue(activity.current() is ClipsUnauthorizedPlaceholderFragment)

        activity.findViewById<View>(R.id.vk_connect_button).performClick()
        // The click's navigation does not finish at once, so the test waits on settle with the
        // same condition it then asserts.
        app.settle { activity.current() is ImAuthFragment }

        // The current fragment's toString is the failure message, so a failing run shows where
        // navigation actually landed.
        assertTrue(activity.current().toString(), activity.current() is ImAuthFragment)
    }
}
