/*
 * Runs MarusiaPoliciesFragment inside ImNavigationDelegateActivity against the ApiServer stub,
 * whose settings row for user 1 starts with policies_enabled 1. setUp signs user 1 in with a token
 * from the stub, notifies the auth listeners and clears marusiaFeature. Each test then applies its
 * own assistant_policies toggle. Each test builds the activity from the launcher's intent and
 * polls the navigation delegate, because the target fragment appears only after main looper work.
 */
package com.vk.assistants.marusia.policies

import android.os.Looper
import android.view.View
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.toggle.FeatureManager
import com.vk.toggle.FeaturesHelper
import org.json.JSONObject
import org.junit.After
import com.vk.im.ui.DialogsScreenFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The assistant's policies screen, opened through its launcher in the messenger's activity: it
 * loads the policy page that the remote toggle names, shows the setting the server holds
 * (marusia.getSettings) and sends the switch's change (marusia.setSettings); without a page it leaves, as up does.
 */
@RunWith(RobolectricTestRunner::class)
class MarusiaPoliciesFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; it stays null if a
     * test failed before building one.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
                "marusia_settings": [{"id": 1, "policies_enabled": 1}]}"""
        )
        ApiRequest.host = server.url()
        // The token comes straight from the stub's store, so the sign-in makes no network call,
        // and later API calls act as user 1.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        FeaturesHelper.marusiaFeature.clear()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Alternates idling the main looper and sleeping until the condition holds or 10 seconds pass,
     * then idles once more so that work posted by the last step also runs.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun setPolicyUrl(version: Int, url: String?) {
        // The toggle is enabled only when a url is given; its value is a JSON string holding the
        // url, or an empty url when it is null.
        val toggle = JSONObject().put("enabled", url != null).put("value", JSONObject().put("url", url ?: "").toString())
        // Each test applies its toggle under its own version number; the second map is left empty.
        FeatureManager.applyToggles(version, hashMapOf("assistant_policies" to toggle), HashMap())
    }

    @Test
    fun showsThePolicyPageAndTheServersSettingAndSendsTheSwitchsChange() {
        setPolicyUrl(301, "https://help.example.com/marusia/policy")
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, MarusiaPoliciesFragment.PoliciesLauncher().createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The current fragment is polled because navigation finishes on the main looper; current
        // keeps the last fragment seen, which the cast below relies on.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is MarusiaPoliciesFragment }
        val fragment = current as MarusiaPoliciesFragment
        assertEquals("https://help.example.com/marusia/policy", shadowOf(fragment.webView).lastLoadedUrl)

        val switch = fragment.policySwitch!!
        // The switch appears once the settings answer is in, and it is checked because the stored
        // policies_enabled is 1.
        waitFor { switch.visibility == View.VISIBLE }
        assertTrue(switch.isChecked)

        switch.performClick() // now unchecked: the spinner stands in for the switch until the answer
        assertEquals(View.GONE, switch.visibility)
        // After the answer the switch returns unchecked, and the stub's row for user 1 now holds
        // 0, so the change reached the server.
        waitFor { switch.visibility == View.VISIBLE }
        assertFalse(switch.isChecked)
        assertEquals(0, server.store().byId("marusia_settings", 1).getInt("policies_enabled"))
    }

    @Test
    fun withoutAPolicyUrlTheScreenLeavesForTheDialogs() {
        setPolicyUrl(302, null)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, MarusiaPoliciesFragment.PoliciesLauncher().createIntent(app))
        controller = c
        val activity = c.setup().get()
        // With the toggle disabled and no url, the screen leaves, and the dialogs screen becomes
        // current instead.
        waitFor { activity.navigationDelegate.getCurrentFragment() is DialogsScreenFragment }
        assertTrue(activity.navigationDelegate.getCurrentFragment() is DialogsScreenFragment)
    }
}
