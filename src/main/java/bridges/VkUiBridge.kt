package bridges

import account.AccountBridge
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import auth.AuthData
import browser.BrowserContract
import ids.UserIdMapper
import jsbridge.JsBridge
import org.json.JSONObject

/**
 * The JS bridge of a built-in web page that acts for the signed-in user: it hands the page the
 * credentials its calls are made with and lets it reload itself.
 */
open class VkUiBridge(presenter: BrowserContract.Presenter, val delegate: VkUiBridgeDelegate) : JsBridge(presenter) {

    /** The credentials the page acts with: by default the signed-in account's. */
    open fun getAuthData(): AuthData {
        val account = AccountBridge.get()
        return AuthData(account.getAccessToken(), UserIdMapper.toUserId(account.getUserId()), account.getSecret())
    }

    open fun getPresenter(): BrowserContract.Presenter? = callback as? BrowserContract.Presenter

    open fun setPresenter(presenter: BrowserContract.Presenter?) {
        callback = presenter
    }

    /** The page asks for the user's token: answered with the token, user id and secret as JSON. */
    @JavascriptInterface
    open fun VKWebAppGetAuthToken(data: String): String {
        val auth = getAuthData()
        return JSONObject()
            .put("access_token", auth.accessToken)
            .put("user_id", auth.userId.value)
            .put("secret", auth.secret)
            .toString()
    }

    /** The page asks to be loaded again; the screen does it on the main thread. */
    @JavascriptInterface
    open fun VKWebAppRequestReload(data: String) {
        Handler(Looper.getMainLooper()).post { delegate.reload() }
    }
}
