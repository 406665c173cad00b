/*
 * Signs user 1 in against a local ApiServer. It then builds ImNavigationDelegateActivity from the
 * intent of ClipsPublishRulesFragment.Factory and takes the fragment from the activity's
 * navigation delegate. At the end the activity lifecycle is torn down and the server closed.
 */
package com.vk.upload.clips.fragments

import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer
import xsna.R

/**
 * The clip publishing rules, opened through their builder: the toolbar's back closes them.
 */
@RunWith(RobolectricTestRunner::class)
class ClipsPublishRulesFragmentTest {

    @Test
    fun opensThroughItsBuilderAndBackCloses() {
        val app = RuntimeEnvironment.getApplication()
        val server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        // Sign-in and the success notification both run before the activity is built.
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        val controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            ClipsPublishRulesFragment.Factory().createIntent(app)
        ).setup()
        val fragment = controller.get().navigationDelegate.getCurrentFragment() as ClipsPublishRulesFragment
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.toolbar)
        // A navigation icon must be set for the back control to exist.
        assertNotNull(toolbar.navigationIcon)

        // Clicks the toolbar's first child, which is taken here as the navigation button.
        toolbar.getChildAt(0).performClick()
        // Back may either finish the host activity or just remove the fragment; the test accepts
        // both.
        assertTrue(controller.get().isFinishing || !fragment.isAdded)
        controller.pause().stop().destroy()
        server.close()
    }
}
