/*
 * Checks the feed's record button by giving a ClipFeedCameraView a CameraPresenter wired to a
 * recording Host, clicking the view, and reading back what the host was asked to launch and
 * whether the presenter's click callback ran. The ImAuth sign-in state before the click decides
 * which outcome a test expects.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.content.Context
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ClipCameraHost

/** The feed's record button: a signed-in user gets the camera, a visit without an account is blocked. */
@RunWith(RobolectricTestRunner::class)
class ClipFeedCameraViewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Records each launchCamera call as a (withSound, userId) pair, so a test can assert the exact
     * arguments or that no call was made.
     */
    private class Host(override val hostContext: Context?) : ClipCameraHost {
        val launches = ArrayList<Pair<Boolean, UserId?>>()
        override fun launchCamera(withSound: Boolean, userId: UserId?) {
            launches += withSound to userId
        }
    }

    @Test
    fun withoutAnAccountTheTapIsBlocked() {
        val host = Host(app)
        var clicked = false
        val view = ClipFeedCameraView(app).apply {
            presenter = ClipFeedCameraView.CameraPresenter(host, withSound = false).apply { setOnClickCallback { clicked = true } }
        }
        view.performClick()
        assertTrue(host.launches.isEmpty())
        assertFalse(clicked)
    }

    @Test
    fun aSignedInUserGetsTheCameraWithTheirAccount() {
        // Signs in as account 7 before the view is built, so the expected launch is the pair
        // (true, UserId(7)), with true being the sound flag given to the presenter.
        ImAuth.signIn(app, AuthResult("token", 7))
        val host = Host(app)
        var clicked = false
        val view = ClipFeedCameraView(app).apply {
            presenter = ClipFeedCameraView.CameraPresenter(host, withSound = true).apply { setOnClickCallback { clicked = true } }
        }
        view.performClick()
        assertEquals(listOf(true to UserId(7)), host.launches)
        assertTrue(clicked)
    }
}
