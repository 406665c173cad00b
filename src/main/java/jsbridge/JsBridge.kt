package jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import browser.BrowserContract
import com.vk.webapp.commands.VkUiCommandsController
import com.vk.webapp.commands.VkUiCommandsController.Commands
import org.json.JSONObject

/**
 * The object a built-in web screen hands its page as window.AndroidBridge: the page calls its
 * VKWebApp* methods with a JSON string.
 */
open class JsBridge(open var callback: BrowserContract.Callback?) {

    /** Runs the page's commands on the screen's side; set by the screen while it shows the page. */
    var commands: VkUiCommandsController? = null

    /** The page is done: the screen closes. */
    @JavascriptInterface
    open fun VKWebAppClose(data: String) {
        callback?.close()
    }

    @JavascriptInterface
    fun VKWebAppGetGeodata(data: String) = run(Commands.GEO, data)

    @JavascriptInterface
    fun VKWebAppGetPhoneNumber(data: String) = run(Commands.PHONE, data)

    @JavascriptInterface
    fun VKWebAppGetEmail(data: String) = run(Commands.EMAIL, data)

    @JavascriptInterface
    fun VKWebAppAllowMessagesFromGroup(data: String) = run(Commands.ALLOW_MESSAGES_FROM_GROUP, data)

    @JavascriptInterface
    fun VKWebAppJoinGroup(data: String) = run(Commands.JOIN_GROUP, data)

    @JavascriptInterface
    fun VKWebAppOpenQR(data: String) = run(Commands.OPEN_QR, data)

    @JavascriptInterface
    fun VKWebAppFriendsSearch(data: String) = run(Commands.FRIENDS_SEARCH, data)

    @JavascriptInterface
    fun VKWebAppOpenContacts(data: String) = run(Commands.OPEN_CONTACTS, data)

    @JavascriptInterface
    fun VKWebAppAddToProfile(data: String) = run(Commands.ADD_TO_PROFILE, data)

    @JavascriptInterface
    fun VKWebAppFlashGetInfo(data: String) = run(Commands.FLASH_GET_INFO, data)

    @JavascriptInterface
    fun VKWebAppFlashSetLevel(data: String) = run(Commands.FLASH_SET_LEVEL, data)

    @JavascriptInterface
    fun VKWebAppAlert(data: String) = run(Commands.ALERT, data)

    /** The page's calls come on its own thread: the command runs on the main one, with the data as JSON (none for a bad one). */
    private fun run(command: Commands, data: String) {
        val json = runCatching { JSONObject(data) }.getOrElse { JSONObject() }
        Handler(Looper.getMainLooper()).post { commands?.getHandler(command)?.handle(json) }
    }

    companion object {
        /** The name the page finds the bridge under. */
        const val NAME = "AndroidBridge"
    }
}
