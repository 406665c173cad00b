package com.vk.webapp.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import bridges.VkUiBridge
import com.syvitix.android.fragments.WebViewFragment
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import restore.RestoreResult
import stubs.ApiServer

/**
 * The banned account's web screen, opened through its builder from the app's start, and the
 * restore page it sends the user to.
 */
@RunWith(RobolectricTestRunner::class)
class BannedFragmentLegacyTest {
    private lateinit var server: ApiServer
    /**
     * Holds every controller built, because one test may open several activities and tearDown must
     * pause, stop and destroy each of them.
     */
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read when the test instance is built, before setUp overwrites the host, so tearDown can put
     * the previous value back for later tests.
     */
    private val uiHost = VkUiFragment.host

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        VkUiFragment.host = "127.0.0.1"
        // The token comes from the server's own store for user 1, so requests the screens make
        // authenticate as that user; user_id 1 in the bridge answers below traces back to here.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Lifecycle steps run in reverse order of setup: pause, then stop, then destroy.
        controllers.forEach { it.pause().stop().destroy() }
        VkUiFragment.host = uiHost
        server.close()
    }

    /**
     * T is reified so that both the `is T` wait and the final cast can check the class at runtime.
     * If T never becomes current within settle's deadline, the cast throws instead of returning a
     * wrong screen.
     */
    private inline fun <reified T : BaseFragment> open(builder: Navigator): Pair<ImNavigationDelegateActivity, T> {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app))
        controllers.add(c)
        val activity = c.setup().get()
        settle { activity.current() is T }
        return activity to activity.current() as T
    }

    /**
     * The first three values reappear in the checks: the token and secret in the bridge and Help
     * answers, and "Anna" as the page's first_name parameter.
     */
    private fun openBanned(): Pair<ImNavigationDelegateActivity, BannedFragmentLegacy> =
        open(BannedFragmentLegacy.BannedArgs("banned-token", "banned-secret", "Anna", true))

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    /**
     * Each round idles the main looper and then checks the condition, stopping as soon as it
     * holds. Otherwise it sleeps 20 ms and repeats until 10,000 ms have passed since the start. On
     * timeout it returns silently, so every caller asserts the condition again itself.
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
    fun theBlockedPageLoadsWithoutTheBottomBarAndActsWithTheBannedAccountsToken() {
        val (activity, fragment) = openBanned()
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertEquals("127.0.0.1", url.host)
        assertEquals("/blocked", url.path)
        assertEquals("Anna", url.getQueryParameter("first_name"))
        assertTrue(url.getQueryParameter("lang")!!.isNotEmpty())
        // Only VISIBLE fails this check, so either GONE or INVISIBLE is accepted for the bottom
        // bar.
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.im_bottom_navigation).visibility)

        // The bridge answers with a JSON string. It carries the banned account's token and secret
        // from BannedArgs, not the signed-in token, but keeps the signed-in user id 1.
        val auth = JSONObject((fragment.jsBridge as VkUiBridge).VKWebAppGetAuthToken("{}"))
        assertEquals("banned-token", auth.getString("access_token"))
        assertEquals("banned-secret", auth.getString("secret"))
        assertEquals(1L, auth.getLong("user_id"))
    }

    /** Opens the banned screen, has its page follow the link, and returns the screen shown next. */
    private fun follow(url: String): BaseFragment {
        val (activity, fragment) = openBanned()
        // True means the screen took the link itself instead of letting the WebView load it. The
        // wait then runs until some other screen replaces it, and the `!!` below fails if none
        // does.
        assertTrue(fragment.handleUrlNavigation(url))
        settle { activity.current() !is BannedFragmentLegacy }
        return activity.current()!!
    }

    @Test
    fun supportRestoreAndOtherSitesOpenTheirScreensAndThePagesOwnLinksStay() {
        val help = follow("https://127.0.0.1/support?reason=ban") as HelpFragmentLegacy
        assertEquals("banned-token", help.accessToken)
        assertEquals("banned-secret", help.secret)
        // The Help screen keeps the full link under KEY_URL, including its reason query.
        assertEquals("ban", Uri.parse(help.requireArguments().getString(VkUiFragment.KEY_URL)).getQueryParameter("reason"))

        val (activity, fragment) = openBanned()
        // Restore does not swap fragments here. It starts an activity for a result, whose
        // navigation entry is decoded from the intent's extras.
        assertTrue(fragment.handleUrlNavigation("https://127.0.0.1/restore?hash=42"))
        val restore = shadowOf(activity).nextStartedActivityForResult.intent
        val entry = Navigator.entryFromExtras(restore.extras)!!
        assertEquals(RestoreFragment::class.java, entry.fragmentClass)
        assertEquals("https://127.0.0.1/restore?hash=42", entry.args!!.getString(VkUiFragment.KEY_URL))
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        // Masking with the three flags lets the intent carry other flags, as long as all three are
        // set.
        assertEquals(flags, restore.flags and flags)
        // The banned screen stays current underneath, so it can receive the restore result later.
        assertTrue(activity.current() === fragment)

        val site = follow("https://example.org/rules") as WebViewFragment
        assertEquals("https://example.org/rules", site.requireArguments().getString(WebViewFragment.KEY_URL))
        assertTrue(site.requireArguments().getBoolean(WebViewFragment.KEY_IN_APP))

        // A deeper /blocked path returns false, so the WebView loads it in place and the screen
        // does not change.
        assertFalse(fragment.handleUrlNavigation("https://127.0.0.1/blocked/details"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.current() === fragment)
    }

    @Test
    fun onlyARestoredAccountClosesTheScreen() {
        val (activity, fragment) = openBanned()
        val restored = RestoreResult("new-token", 1L).toIntent()

        // Neither a cancel that carries restored data, nor OK with an empty intent, may close the
        // screen. Both are sent with the same request code 542 used below.
        fragment.onActivityResult(542, Activity.RESULT_CANCELED, restored)
        fragment.onActivityResult(542, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.current() is BannedFragmentLegacy)

        // Only RESULT_OK together with a parseable RestoreResult closes the screen. The same
        // result is passed on as the fragment's own resultCode and resultData.
        fragment.onActivityResult(542, Activity.RESULT_OK, restored)
        settle { activity.isFinishing || activity.current() !is BannedFragmentLegacy }
        assertTrue(activity.isFinishing || activity.current() !is BannedFragmentLegacy)
        assertEquals(Activity.RESULT_OK, fragment.resultCode)
        assertEquals(RestoreResult("new-token", 1L), RestoreResult.parse(fragment.resultData))
    }

    @Test
    fun backFromTheBlockedPageSignsTheUserOut() {
        val (activity, _) = openBanned()
        activity.onBackPressed()
        settle { activity.isFinishing || activity.current() !is BannedFragmentLegacy }

        assertTrue(activity.isFinishing || activity.current() !is BannedFragmentLegacy)
        // Back signs out completely: the API token is cleared and ImAuth has no stored session
        // left to restore.
        assertNull(ApiRequest.accessToken)
        assertNull(ImAuth.restore(app))
    }

    @Test
    fun theRestorePageHandsBackTheRestoredAccountOrNothing() {
        val builder = RestoreFragment.builder("https://127.0.0.1/restore?hash=42")
        val (_, restored) = open<RestoreFragment>(builder)
        // The restore screen loads the builder's URL verbatim, query included.
        assertEquals("https://127.0.0.1/restore?hash=42", shadowOf(restored.requireView() as WebView).lastLoadedUrl)
        // A close carrying access_token and user_id becomes RESULT_OK, with data that parses back
        // to an equal RestoreResult.
        restored.jsBridge!!.VKWebAppClose("""{"access_token": "new-token", "user_id": 1}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, restored.resultCode)
        assertEquals(RestoreResult("new-token", 1L), RestoreResult.parse(restored.resultData))

        val (activity, empty) = open<RestoreFragment>(builder)
        // A close without a token closes the screen as RESULT_CANCELED, and its data yields no
        // RestoreResult.
        empty.jsBridge!!.VKWebAppClose("""{"status": "closed"}""")
        settle { activity.isFinishing || activity.current() !is RestoreFragment }
        assertTrue(activity.isFinishing || activity.current() !is RestoreFragment)
        assertEquals(Activity.RESULT_CANCELED, empty.resultCode)
        assertNull(RestoreResult.parse(empty.resultData))
    }
}
