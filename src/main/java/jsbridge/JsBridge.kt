package jsbridge

import android.webkit.JavascriptInterface
import browser.BrowserContract

/**
 * The object a built-in web screen hands its page as window.AndroidBridge: the page calls its
 * VKWebApp* methods with a JSON string.
 */
open class JsBridge(open var callback: BrowserContract.Callback?) {

    /** The page is done: the screen closes. */
    @JavascriptInterface
    open fun VKWebAppClose(data: String) {
        callback?.close()
    }

    companion object {
        /** The name the page finds the bridge under. */
        const val NAME = "AndroidBridge"
    }
}
