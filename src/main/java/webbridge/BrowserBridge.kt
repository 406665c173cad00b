package webbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import browser.BrowserContract
import com.vk.dto.common.id.UserId
import com.vk.superapp.browser.ui.VkBrowserView
import gamesbridge.RequestBoxHost
import htmlgame.HtmlGamePresenter
import jsbridge.JsBridge
import org.json.JSONObject

/**
 * The bridge of a game's page: besides the built-in pages' calls, it hands the game's own calls on,
 * on the main thread, to the screen that listens to the page, the request box's host and the
 * game's presenter.
 */
class BrowserBridge(
    callback: BrowserContract.Callback?,
    private val browser: VkBrowserView,
    private val host: RequestBoxHost,
    private val presenter: HtmlGamePresenter
) : JsBridge(callback) {

    /** Hears the calls the game makes to its screen. */
    interface Listener {
        fun requestClose()

        /** [screenOrientation]: 1 horizontal, 2 vertical. */
        fun requestOrientation(screenOrientation: Int)
    }

    private val main = Handler(Looper.getMainLooper())

    private fun onMain(data: String, action: (JSONObject) -> Unit) {
        val json = runCatching { JSONObject(data) }.getOrElse { JSONObject() }
        main.post { action(json) }
    }

    /** A call answered later: its Failed event goes out if it is cancelled. */
    private fun waiting(call: String, data: String, action: (JSONObject) -> Unit) = onMain(data) {
        browser.pendingEvent = call
        action(it)
    }

    /** With no screen listening, the page's close closes the screen as on the built-in pages. */
    @JavascriptInterface
    override fun VKWebAppClose(data: String) = onMain(data) {
        val listeners = browser.listeners()
        if (listeners.isEmpty()) callback?.close() else listeners.forEach { it.requestClose() }
    }

    @JavascriptInterface
    fun VKWebAppSetOrientation(data: String) = onMain(data) { json ->
        browser.listeners().forEach { it.requestOrientation(json.optInt("orientation")) }
    }

    @JavascriptInterface
    fun VKWebAppShowRequestBox(data: String) = onMain(data) { json ->
        host.showRequestBox(UserId(json.optLong("uid")), json.optString("message"), json.optString("requestKey"))
    }

    @JavascriptInterface
    fun VKWebAppAddToFavorites(data: String) = waiting(ADD_TO_FAVORITES, data) { presenter.addToFavorites() }

    @JavascriptInterface
    fun VKWebAppAllowNotifications(data: String) = waiting(ALLOW_NOTIFICATIONS, data) { presenter.setNotificationsAllowed(true) }

    @JavascriptInterface
    fun VKWebAppDenyNotifications(data: String) = waiting(DENY_NOTIFICATIONS, data) { presenter.setNotificationsAllowed(false) }

    @JavascriptInterface
    fun VKWebAppShowLeaderBoardBox(data: String) = waiting(SHOW_LEADER_BOARD_BOX, data) { json ->
        presenter.saveResult(json.optInt("user_result"), if (json.optBoolean("global")) 1 else 0)
    }

    @JavascriptInterface
    fun VKWebAppAddToHomeScreen(data: String) = waiting(ADD_TO_HOME_SCREEN, data) { presenter.addToHomeScreen() }

    companion object {
        const val SHOW_REQUEST_BOX = "VKWebAppShowRequestBox"
        const val ADD_TO_FAVORITES = "VKWebAppAddToFavorites"
        const val ALLOW_NOTIFICATIONS = "VKWebAppAllowNotifications"
        const val DENY_NOTIFICATIONS = "VKWebAppDenyNotifications"
        const val SHOW_LEADER_BOARD_BOX = "VKWebAppShowLeaderBoardBox"
        const val ADD_TO_HOME_SCREEN = "VKWebAppAddToHomeScreen"
    }
}
