/*
 * Tests the change-password screen under Robolectric, opened from its builder's intent with a
 * reason string while signed in as user 1 of a local ApiServer. setUp points ApiRequest and
 * VkUiFragment at local hosts and signs in before any activity exists. open keeps the activity's
 * controller for tearDown and waits, through settle, until the screen is current. The two tests
 * show that the reason decides whether back may leave the screen, and that only RESULT_OK under
 * the screen's own REQUEST_CODE closes it.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.im.ui.DialogsScreenFragment
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.webapp.VkUiFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The change-password web screen, opened through its builder from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class NeedChangePasswordFragmentLegacyTest {
    private lateinit var server: ApiServer
    /**
     * Holds only the last opened controller; it is nullable so tearDown skips the lifecycle calls
     * when no activity was built.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        VkUiFragment.host = "127.0.0.1"
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(reason: String?): ImNavigationDelegateActivity {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java,
            NeedChangePasswordFragmentLegacy.NeedChangePasswordBuilder(reason).createIntent(app))
        controller = c
        // The activity is returned only after the wait, which gives up after 10 s without failing.
        // The callers' casts then fail if the screen never appeared.
        return c.setup().get().also { settle { it.current() is NeedChangePasswordFragmentLegacy } }
    }

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    /**
     * Pumps the main looper and checks the condition every 20 ms for up to 10,000 ms, returning
     * silently on timeout.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    @Test
    fun aSuspiciousLoginShowsTheSecurityPageAndBackCantLeaveIt() {
        val activity = open("suspicious_login")
        val fragment = activity.current() as NeedChangePasswordFragmentLegacy
        val webView = fragment.requireView() as WebView
        // The reason passes through unchanged as the security_issue query of the /security page on
        // vkUiHost().
        assertEquals("https://${VkUiFragment.vkUiHost()}/security?security_issue=suspicious_login", shadowOf(webView).lastLoadedUrl)

        // With the suspicious_login reason, back is swallowed and the screen stays current.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.current() is NeedChangePasswordFragmentLegacy)

        // The password changed: the screen closes (a lone screen opened from an intent closes the activity).
        fragment.onActivityResult(NeedChangePasswordFragmentLegacy.REQUEST_CODE, Activity.RESULT_OK, null)
        settle { activity.isFinishing || activity.current() !is NeedChangePasswordFragmentLegacy }
        assertTrue(activity.isFinishing || activity.current() !is NeedChangePasswordFragmentLegacy)
    }

    @Test
    fun anotherReasonLetsBackLeaveAndACancelKeepsTheScreen() {
        val activity = open("weak_password")
        val fragment = activity.current() as NeedChangePasswordFragmentLegacy

        // Neither a cancel under the screen's request code nor OK under a different code closes
        // the screen.
        fragment.onActivityResult(NeedChangePasswordFragmentLegacy.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        fragment.onActivityResult(NeedChangePasswordFragmentLegacy.REQUEST_CODE + 1, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.current() is NeedChangePasswordFragmentLegacy)

        // With any other reason, back leaves the screen, and the dialogs list becomes current.
        activity.onBackPressed()
        settle { activity.current() is DialogsScreenFragment }
        assertTrue(activity.current() is DialogsScreenFragment)
    }
}
