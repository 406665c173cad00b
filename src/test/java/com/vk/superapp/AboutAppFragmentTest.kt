package com.vk.superapp

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.data.ApiApplication
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.webapp.VkUiFragment
import org.json.JSONObject
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/**
 * The mini app's about screen, opened by its navigator intent in the messenger's activity: it loads
 * the app through apps.get from the API stand-in, shows it, opens its community and launches it as
 * a web screen; an app that can't be loaded shows the error, and a retry loads it again.
 */
@RunWith(RobolectricTestRunner::class)
class AboutAppFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(args: Bundle): AboutAppFragment {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, Navigator(AboutAppFragment::class.java, args).createIntent(app))
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is AboutAppFragment }
        return current as AboutAppFragment
    }

    private fun AboutAppFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheAppOpensItsCommunityAndLaunchesIt() {
        val item = ApiApplication(7, "Weather", null, 20).apply {
            webViewUrl = "https://127.0.0.1/app7"
            showAboutBeforeLaunch = true
        }
        val fragment = open(Bundle().apply {
            putInt(NavigatorKeys.APP_ID, 7)
            putBoolean("SHOW_UNVERIFIED", true)
            putParcelable("APP_ITEM", item)
        })
        waitFor { fragment.text(R.id.about_app_title) == "Weather" }
        assertEquals("Weather", fragment.text(R.id.about_app_title))
        assertEquals("Forecasts for every day", fragment.text(R.id.about_app_description))
        assertEquals("1500 users", fragment.text(R.id.about_app_members))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.about_app_unverified).visibility)
        assertEquals(1, fragment.requireView().findViewById<android.view.ViewGroup>(R.id.about_app_screenshots).childCount)
        val activity = shadowOf(fragment.requireActivity())

        fragment.requireView().findViewById<View>(R.id.about_app_community).performClick()
        waitFor { false }
        val community = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, community.action)
        assertEquals("https://vk.com/club20", community.dataString)

        // The app opens as a web screen in the same activity, on the page the about screen was given.
        fragment.requireView().findViewById<View>(R.id.about_app_launch).performClick()
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is VkUiFragment }
        val args = host.navigationDelegate.getCurrentFragment()!!.requireArguments()
        assertEquals("https://127.0.0.1/app7", args.getString(VkUiFragment.KEY_URL))
        assertEquals(7L, args.getLong(VkUiFragment.KEY_APP_ID))
        // The launched app does not route back to the about screen.
        assertFalse(fragment.requireArguments().getParcelable<ApiApplication>("APP_ITEM")!!.showAboutBeforeLaunch)
    }

    @Test
    fun anAppThatCantBeLoadedShowsTheErrorAndRetryLoadsIt() {
        val fragment = open(Bundle().apply { putInt(NavigatorKeys.APP_ID, 8) })
        waitFor { ShadowToast.getTextOfLatestToast() == "Could not load the app" }
        assertEquals("Could not load the app", ShadowToast.getTextOfLatestToast())
        assertFalse(fragment.requireView().findViewById<View>(R.id.about_app_launch).isEnabled)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.about_app_unverified).visibility)
        // Launching an app not loaded does nothing.
        fragment.dispatch(AboutAppAction.Launch)
        waitFor { false }
        assertEquals(null, shadowOf(fragment.requireActivity()).nextStartedActivity)

        server.store().add("apps", JSONObject("""{"id": 8, "title": "Notes", "description": "Short notes"}"""))
        fragment.dispatch(AboutAppAction.Retry)
        waitFor { fragment.text(R.id.about_app_title) == "Notes" }
        assertEquals("Short notes", fragment.text(R.id.about_app_description))
        assertTrue(fragment.requireView().findViewById<View>(R.id.about_app_launch).isEnabled)
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "apps": [{"id": 7, "title": "Weather", "description": "Forecasts for every day", "author_owner_id": -20,
                "members_count": 1500, "screenshots": [{"sizes": [{"url": "http://127.0.0.1:1/s1.png", "width": 290, "height": 145}]}]}]
        }"""
    }
}
