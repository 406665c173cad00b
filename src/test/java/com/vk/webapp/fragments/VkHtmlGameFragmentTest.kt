package com.vk.webapp.fragments

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ShortcutManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.im.R
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.dto.common.data.ApiApplication
import com.vk.games.fragments.catalog.GamesFragment
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.webapp.VkUiFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import superapp.SuperappBridges
import webbridge.BrowserBridge
import xsna.AppLaunchUrls

/**
 * The HTML5 game screen: the mini app router opens a game on it, its presenter loads the game with
 * apps.get from the API stand-in and the web view loads the game's page; the game's calls go
 * through its bridge to the screen and the stand-in, and its navigations stay in or leave the game.
 */
@RunWith(RobolectricTestRunner::class)
class VkHtmlGameFragmentTest {
    /**
     * App ids 30, 31 and 99, and users 1 and 2, all come from SEED; an id absent from it, such as
     * 99, is unknown to the server.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        VkUiFragment.host = "127.0.0.1"
    }

    /**
     * Every page check goes through the shadow of the WebView held by the screen's browserView.
     */
    private fun webView(fragment: VkUiFragment): WebView = fragment.browserView.webView

    private fun openGame(): VkHtmlGameFragment {
        val fragment = rule.open<VkHtmlGameFragment>(
            VkHtmlGameFragment.ArgsBuilder(ApiApplication(30, "Tower", null, 0), "", "catalog", null, null, null).createIntent(app)
        )
        // A non-null URL means the presenter has finished apps.get and handed the game's page to
        // the WebView.
        rule.settle { shadowOf(webView(fragment)).lastLoadedUrl != null }
        return fragment
    }

    /**
     * Returns null while the record does not exist, so it serves both as a settle condition and as
     * the value asserted.
     */
    private fun storeItem(collection: String, id: Long) = rule.server.store().byId(collection, id)

    @Test
    fun theRouterOpensAGameOnItsScreenWhichLoadsThePageAppsGetGives() {
        // A games catalog is opened first, so that the router has an ImNavigationDelegateActivity
        // to open apps on.
        val activity = rule.open<GamesFragment>(GamesFragment.Builder().intent(app)).requireActivity() as com.vk.navigation.ImNavigationDelegateActivity
        val game = WebApiApplication(JSONObject("""{"id": 30, "title": "Tower", "type": "html5_game"}"""))
        SuperappBridges.uiRouter().openApp(activity, game, AppLaunchUrls("", null))
        rule.settle { (activity.current() as? VkHtmlGameFragment)?.view != null }
        val fragment = activity.current() as VkHtmlGameFragment
        rule.settle { shadowOf(webView(fragment)).lastLoadedUrl != null }

        // The loaded URL is app 30's webview_url from SEED, taken from the apps.get answer rather
        // than from the launch URLs.
        assertEquals("https://127.0.0.1/games/tower", shadowOf(webView(fragment)).lastLoadedUrl)
        assertEquals(30L, fragment.presenter.requireApp().id)
        // A full screen game made for the horizontal turns the screen so.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        // Other mini apps open as apps on the plain web screen: loaded by apps.get, with their menu.
        SuperappBridges.uiRouter().openApp(activity, WebApiApplication(31, "Notes", null, null), AppLaunchUrls("", null))
        // The wait needs a non-game screen that also has a view, because the game screen is still
        // current right after openApp.
        rule.settle { activity.current() !is VkHtmlGameFragment && activity.current()?.view != null }
        val notes = activity.current() as VkUiFragment
        assertFalse(notes is VkHtmlGameFragment)
        rule.settle { shadowOf(webView(notes)).lastLoadedUrl != null }
        assertEquals("https://127.0.0.1/app31", shadowOf(webView(notes)).lastLoadedUrl)
        assertEquals(31L, notes.presenter.requireApp().id)
        notes.requireView().findViewById<View>(R.id.browser_menu_button).performClick()
        rule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(listOf("Reload", "Close"), ClipsScreenRule.shownTexts(ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.menu_content)))
    }

    @Test
    fun theGamesCallsGoThroughItsBridgeToTheScreenAndTheServer() {
        val fragment = openGame()
        val bridge = fragment.jsBridge as BrowserBridge
        val page = shadowOf(webView(fragment))

        bridge.VKWebAppShowRequestBox("""{"uid": 2, "message": "Help me build", "requestKey": "tower-1"}""")
        rule.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The first stored request gets id 1. Its user_id, text and key fields come from the uid,
        // message and requestKey sent by the game.
        rule.settle { storeItem("app_requests", 1) != null }
        val request = storeItem("app_requests", 1)!!
        assertEquals(2L, request.getLong("user_id"))
        assertEquals("Help me build", request.getString("text"))
        assertEquals("tower-1", request.getString("key"))
        // The game learns of the outcome through JavaScript evaluated in its page, and the result
        // echoes the requestKey back.
        rule.settle { page.lastEvaluatedJavascript.contains("VKWebAppShowRequestBoxResult") }
        assertTrue(page.lastEvaluatedJavascript.contains("\"requestKey\":\"tower-1\""))

        bridge.VKWebAppAddToFavorites("{}")
        // Adding to favourites sets is_favorite on app 30's record, and then answers the page with
        // a Result event.
        rule.settle { storeItem("apps", 30)!!.optBoolean("is_favorite") }
        assertTrue(storeItem("apps", 30)!!.optBoolean("is_favorite"))
        rule.settle { page.lastEvaluatedJavascript.contains("VKWebAppAddToFavoritesResult") }
        assertTrue(page.lastEvaluatedJavascript.contains("VKWebAppAddToFavoritesResult"))

        // A score the server refuses fails the call for the page.
        rule.server.store().remove("apps", 30)
        // With app 30 removed from the store, the server refuses the score, and the page receives
        // the Failed event.
        bridge.VKWebAppShowLeaderBoardBox("""{"user_result": 120}""")
        rule.settle { page.lastEvaluatedJavascript.contains("VKWebAppShowLeaderBoardBoxFailed") }
        assertTrue(page.lastEvaluatedJavascript.contains("VKWebAppShowLeaderBoardBoxFailed"))

        // The game's close, heard by its screen while it shows, closes it.
        bridge.VKWebAppClose("{}")
        rule.settle { fragment.isClosing }
        assertTrue(fragment.isClosing)
    }

    @Test
    fun navigationsStayInTheGameUnlessTheyLeaveForAnotherSite() {
        val fragment = openGame()
        val view = webView(fragment)
        // The finished callback is fired by hand with the game's own URL, so the navigations below
        // are judged from that page.
        shadowOf(view).webViewClient.onPageFinished(view, "https://127.0.0.1/games/tower")

        // A deeper path on the game's host returns false, so the WebView loads it itself.
        assertFalse(fragment.handleUrlNavigation("https://127.0.0.1/games/tower/level2"))
        // The orientation the game asks for is taken at its next navigation.
        fragment.requestOrientation(2)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, fragment.requireActivity().requestedOrientation)
        // An away.php link whose target is the game's host also stays in the game, and it is this
        // navigation that applies the requested orientation.
        assertFalse(fragment.handleUrlNavigation("https://vk.com/away.php?to=https%3A%2F%2F127.0.0.1%2Fshop"))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, fragment.requireActivity().requestedOrientation)
        // Reached from a trusted page, even another site stays in the game (a payment's pages).
        assertFalse(fragment.handleUrlNavigation("https://pay.example.org/checkout"))

        // Any other site returns true and is handed to the system as an ACTION_VIEW intent
        // carrying the same URL.
        assertTrue(fragment.handleUrlNavigation("https://example.org/rules"))
        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/rules", opened.dataString)
    }

    @Test
    fun aGamesHomeScreenShortcutOpensTheGameWhichClosedFromItsMenuOpensTheGamesCatalog() {
        (openGame().jsBridge as BrowserBridge).VKWebAppAddToHomeScreen("{}")
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        rule.settle { shortcuts.pinnedShortcuts.isNotEmpty() }
        // The home screen starts the shortcut's intent: the launcher activity opens the game on it.
        val intent = shortcuts.pinnedShortcuts.single().intent!!
        assertEquals(ImNavigationDelegateActivity::class.java.name, intent.component!!.className)
        // Opening the shortcut's intent leads to the same game page that openGame loads.
        val fragment = rule.open<VkHtmlGameFragment>(intent)
        rule.settle { shadowOf(webView(fragment)).lastLoadedUrl != null }
        assertEquals("https://127.0.0.1/games/tower", shadowOf(webView(fragment)).lastLoadedUrl)
        fragment.requireView().findViewById<View>(R.id.browser_menu_button).performClick()
        rule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val menu = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.menu_content)
        assertEquals(listOf("Reload", "Close"), ClipsScreenRule.shownTexts(menu))

        // Child 1 is the "Close" entry. The click closes the screen and dismisses the menu at
        // once, and the catalog shows once the looper runs.
        menu.getChildAt(1).performClick()
        assertTrue(fragment.isClosing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val activity = rule.activity
        rule.settle { activity.current() is GamesFragment }
        assertTrue(activity.current() is GamesFragment)
    }

    @Test
    fun aGameTheServerDoesNotKnowClosesWithAnError() {
        // App 99 is not in SEED, so apps.get cannot load it.
        val fragment = rule.open<VkHtmlGameFragment>(
            VkHtmlGameFragment.ArgsBuilder(ApiApplication(99, "Gone", null, 0), "", null, null, null, null).createIntent(app)
        )
        rule.settle { fragment.isClosing }
        assertTrue(fragment.isClosing)
        assertEquals("Could not load the app", ShadowToast.getTextOfLatestToast())
        // The screen closes with a toast before any page is loaded into the WebView.
        assertEquals(null, shadowOf(webView(fragment)).lastLoadedUrl)
    }

    companion object {
        /**
         * Only app 30 is typed html5_game and carries an orientation and a fullscreen flag; app 31
         * has just a title and a URL, so the router opens it on the plain web screen.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "apps": [
                {"id": 30, "title": "Tower", "type": "html5_game", "webview_url": "https://127.0.0.1/games/tower",
                    "screen_orientation": 1, "is_fullscreen": true},
                {"id": 31, "title": "Notes", "webview_url": "https://127.0.0.1/app31"}
            ]
        }"""
    }
}
