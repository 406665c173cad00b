/*
 * Tests the activity that takes a text ACTION_SEND from another app. The share helper first checks
 * that the manifest resolves such an intent to this activity, then starts it. Sign-in state is the
 * static ApiRequest.accessToken: each test sets it and tearDown clears it. With a token, the
 * activity starts the share screen with the text in its ARGS bundle and finishes. Without one, it
 * starts sign-in for a result, and that result decides whether the share screen follows or the
 * activity just closes.
 */
package com.vk.im.sharing

import android.app.Activity
import android.content.Intent
import com.vk.api.base.ApiRequest
import com.vk.im.auth.ImAuthActivity
import com.vk.im.ui.share.ImShareActivity
import com.vk.navigation.NavigatorKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A share from another app into the messenger only: sign-in first when needed, then the share screen. */
@RunWith(RobolectricTestRunner::class)
class SharingExternalToImOnlyActivityTest {

    @After
    fun tearDown() {
        // The token is static and shared across tests, so it is cleared to keep one test's sign-in
        // out of the next.
        ApiRequest.accessToken = null
    }

    /** Another app's share, to the activity that the manifest's filter resolves it to. */
    private fun share(text: String): Activity {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // resolveActivity returns null when no filter matches, and the !! then fails the test at
        // this point.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(SharingExternalToImOnlyActivity::class.java.name, target)
        return Robolectric.buildActivity(SharingExternalToImOnlyActivity::class.java, intent).setup().get()
    }

    @Test
    fun aSignedInUserGetsTheShareScreenWithTheText() {
        ApiRequest.accessToken = "token-1"
        val activity = share("https://example.org/trail-map")
        // Reading nextStartedActivity takes the entry off Robolectric's queue of started intents.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ImShareActivity::class.java.name, next.component?.className)
        assertEquals("https://example.org/trail-map", next.getBundleExtra(NavigatorKeys.ARGS)?.getString(NavigatorKeys.TEXT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nobodySignedInAsksForSignInAndACancelCloses() {
        ApiRequest.accessToken = null
        val activity = share("hello")
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ImAuthActivity::class.java.name, request.intent.component?.className)
        // The sign-in start also sits in the plain started queue; reading it here empties the
        // queue, so the null check below shows that the cancel started nothing.
        assertEquals(ImAuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aSignInThatSucceedsGoesOnToTheShareScreen() {
        ApiRequest.accessToken = null
        val activity = share("after sign-in")
        val request = shadowOf(activity).nextStartedActivityForResult
        // Drains the sign-in entry, so the next read returns only what the OK result starts.
        shadowOf(activity).nextStartedActivity
        // The token is set before the OK result, as a completed sign-in would leave it.
        ApiRequest.accessToken = "token-1"
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ImShareActivity::class.java.name, next.component?.className)
        assertEquals("after sign-in", next.getBundleExtra(NavigatorKeys.ARGS)?.getString(NavigatorKeys.TEXT))
        assertTrue(activity.isFinishing)
    }
}
