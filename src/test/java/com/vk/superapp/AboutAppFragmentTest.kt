/*
 * Drives AboutAppFragment inside ImNavigationDelegateActivity, which is started with the Navigator
 * intent for the fragment. setUp serves app 7 from a local ApiServer, signs in user 1 and notifies
 * the auth listeners. tearDown ends the activity if one was built and closes the server. open sets
 * up the activity and waits until its navigation delegate shows the fragment. The app loads
 * asynchronously, so each test first waits for the title. It then checks the views, clicks,
 * AboutAppAction dispatches or the Compose toolbar through clickNode.
 */
package com.vk.superapp

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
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
import com.vk.webapp.fragments.ReportFragmentLegacy
import org.json.JSONObject
import java.time.Duration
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
    /**
     * Stays null until open runs, so tearDown skips the activity when no test built one.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // Besides signing in, the listeners are notified that sign-in succeeded.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // After setup resumed the activity, it is taken down in lifecycle order: pause, stop,
        // destroy.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Checks the condition before each idle and sleeps 20 ms between rounds for up to 10 s. It
     * idles once more at the end so tasks posted during the last round run. waitFor { false } just
     * spends the full 10 s running main-looper tasks.
     */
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
        // The lambda stores the current fragment so that the last one seen can be returned.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is AboutAppFragment }
        return current as AboutAppFragment
    }

    private fun AboutAppFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheAppOpensItsCommunityAndLaunchesIt() {
        // The community id 20 passed here is what the community link checked below is built from.
        val item = ApiApplication(7, "Weather", null, 20).apply {
            webViewUrl = "https://127.0.0.1/app7"
            showAboutBeforeLaunch = true
        }
        val fragment = open(Bundle().apply {
            putInt(NavigatorKeys.APP_ID, 7)
            // With SHOW_UNVERIFIED set, the unverified label is visible. In the failing-load test
            // it is not set and the label stays GONE.
            putBoolean("SHOW_UNVERIFIED", true)
            putParcelable("APP_ITEM", item)
        })
        waitFor { fragment.text(R.id.about_app_title) == "Weather" }
        assertEquals("Weather", fragment.text(R.id.about_app_title))
        assertEquals("Forecasts for every day", fragment.text(R.id.about_app_description))
        // The seed's members_count of 1500 is shown as "1500 users".
        assertEquals("1500 users", fragment.text(R.id.about_app_members))
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.about_app_unverified).visibility)
        // The seed has one screenshot, so the strip holds one child.
        assertEquals(1, fragment.requireView().findViewById<android.view.ViewGroup>(R.id.about_app_screenshots).childCount)
        val activity = shadowOf(fragment.requireActivity())

        fragment.requireView().findViewById<View>(R.id.about_app_community).performClick()
        // The full wait lets the click's work finish before the started activity is read.
        waitFor { false }
        val community = activity.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, community.action)
        assertEquals("https://vk.com/club20", community.dataString)

        // The app opens as an app in the same activity, on the page the about screen was given.
        fragment.requireView().findViewById<View>(R.id.about_app_launch).performClick()
        // The launch replaces the about screen with a VkUiFragment in the same activity.
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is VkUiFragment }
        val args = host.navigationDelegate.getCurrentFragment()!!.requireArguments()
        assertEquals("https://127.0.0.1/app7", args.getString(VkUiFragment.KEY_VIEW_URL))
        // The app id arrives as a Long in the web screen's arguments.
        assertEquals(7L, args.getLong(VkUiFragment.KEY_APP_ID))
        // The launched app does not route back to the about screen.
        assertFalse(fragment.requireArguments().getParcelable<ApiApplication>("APP_ITEM")!!.showAboutBeforeLaunch)
    }

    /** Clicks the node of the Compose screens now shown whose content description is [description]. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun clickNode(description: String) {
        // Every root view registered with WindowManagerGlobal is searched, not only the activity's
        // own window.
        val windows = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
        // Compose lays its nodes out as it draws, which Robolectric does not: they are laid out here.
        val node = windows.flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true ||
                it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == description } == true }
        // The click action is invoked directly, and the !! fails if the node has no action.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Compose draws its next frame once the clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * Walks the view tree depth-first and collects each Compose root without looking inside it.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theMenusActionsCopyTheAppsLinkAndOpenItsReport() {
        val fragment = open(Bundle().apply { putInt(NavigatorKeys.APP_ID, 7) })
        waitFor { fragment.text(R.id.about_app_title) == "Weather" }

        fragment.dispatch(AboutAppAction.CopyLink)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // Copying puts app 7's link on the clipboard and shows a toast.
        assertEquals("https://vk.com/app7", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())

        fragment.dispatch(AboutAppAction.Report)
        val host = controller!!.get()
        waitFor { host.navigationDelegate.getCurrentFragment() is ReportFragmentLegacy }
        // The report screen's url carries type=app and the app id as item_id.
        val url = Uri.parse(host.navigationDelegate.getCurrentFragment()!!.requireArguments().getString(VkUiFragment.KEY_URL))
        assertEquals("app", url.getQueryParameter("type"))
        assertEquals("7", url.getQueryParameter("item_id"))
    }

    @Test
    fun theToolbarsCloseClosesTheScreen() {
        val fragment = open(Bundle().apply { putInt(NavigatorKeys.APP_ID, 7) })
        waitFor { fragment.text(R.id.about_app_title) == "Weather" }
        val activity = fragment.requireActivity()
        clickNode("Close")
        // Either the activity finishing or the fragment being removed counts as closed.
        assertTrue(activity.isFinishing || !fragment.isAdded)
    }

    @Test
    fun anAppThatCantBeLoadedShowsTheErrorAndRetryLoadsIt() {
        // The seed has no app 8, so apps.get cannot load it.
        val fragment = open(Bundle().apply { putInt(NavigatorKeys.APP_ID, 8) })
        waitFor { ShadowToast.getTextOfLatestToast() == "Could not load the app" }
        assertEquals("Could not load the app", ShadowToast.getTextOfLatestToast())
        // Without a loaded app, the launch button is disabled.
        assertFalse(fragment.requireView().findViewById<View>(R.id.about_app_launch).isEnabled)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.about_app_unverified).visibility)
        // Launching an app not loaded does nothing.
        fragment.dispatch(AboutAppAction.Launch)
        waitFor { false }
        // No activity was started by the Launch action.
        assertEquals(null, shadowOf(fragment.requireActivity()).nextStartedActivity)

        // App 8 is added to the server's store only now, so the Retry that follows finds it.
        server.store().add("apps", JSONObject("""{"id": 8, "title": "Notes", "description": "Short notes"}"""))
        fragment.dispatch(AboutAppAction.Retry)
        waitFor { fragment.text(R.id.about_app_title) == "Notes" }
        assertEquals("Short notes", fragment.text(R.id.about_app_description))
        assertTrue(fragment.requireView().findViewById<View>(R.id.about_app_launch).isEnabled)
    }

    companion object {
        /**
         * App 7 belongs to community 20 through its negative author_owner_id and has one
         * screenshot.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "apps": [{"id": 7, "title": "Weather", "description": "Forecasts for every day", "author_owner_id": -20,
                "members_count": 1500, "screenshots": [{"sizes": [{"url": "http://127.0.0.1:1/s1.png", "width": 290, "height": 145}]}]}]
        }"""
    }
}
