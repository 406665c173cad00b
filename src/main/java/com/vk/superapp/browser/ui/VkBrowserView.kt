/*
 * Wraps a mini app's WebView and answers the page's bridge calls by running script in it. A call
 * that waits on a dialog or on the server first stores its name in pendingEvent. The page then
 * gets its answer under that name plus "Result", or, when cancelled or failed, plus "Failed" with
 * an error. Each path clears pendingEvent. Listeners are kept here for other components to read,
 * and dispose drops any requests still running.
 */
package com.vk.superapp.browser.ui

import android.app.AlertDialog
import android.webkit.WebView
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.webapp.WebAppBridge
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import webbridge.BrowserBridge
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The page of a mini app: its web view, those who listen to its calls, and the answers it gets to
 * the calls that waited for the user or the server.
 */
class VkBrowserView(val webView: WebView, private val appId: Long) {
    /**
     * A copy-on-write set ignores duplicate listeners. It also lets callers iterate listeners()
     * while others add or remove listeners; each iteration sees the set as it was when the
     * iteration began.
     */
    private val listeners = CopyOnWriteArraySet<BrowserBridge.Listener>()
    private val disposables = CompositeDisposable()
    private val controller = Controller()

    /** The call whose answer the page waits for; its Failed event goes out when it is cancelled. */
    var pendingEvent: String? = null

    fun addListener(listener: BrowserBridge.Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BrowserBridge.Listener) {
        listeners.remove(listener)
    }

    fun listeners(): Collection<BrowserBridge.Listener> = listeners

    fun controller(): Controller = controller

    fun load(url: String) = webView.loadUrl(url)

    inner class Controller {
        fun currentUrl(): String? = webView.url

        fun evaluateJs(script: String) = webView.evaluateJavascript(script, null)
    }

    /**
     * Passes the event name and data to WebAppBridge.script, then runs the resulting script in the
     * page and ignores its return value.
     */
    fun sendEvent(event: String, data: JSONObject) = controller.evaluateJs(WebAppBridge.script(event, data))

    /**
     * Wraps the reason in a fixed error body. For example, the reason "User denied" goes out as
     * {"error_type":"client_error","error_data":{"reason":"User denied"}}.
     */
    fun sendError(event: String, reason: String) = sendEvent(
        event,
        JSONObject().put("error_type", "client_error").put("error_data", JSONObject().put("reason", reason))
    )

    private fun answer(call: String, data: JSONObject) {
        // Cleared before sending, so a later onCancelled finds nothing pending and sends no Failed
        // event for a call that was already answered.
        pendingEvent = null
        sendEvent(call + "Result", data)
    }

    fun onCancelled() {
        // Only a pending call is failed. With nothing pending, for example on a second cancel
        // after the first, nothing is sent.
        val call = pendingEvent ?: return
        pendingEvent = null
        sendError(call + "Failed", "User denied")
    }

    fun onAppResult(app: WebApiApplication, value: Int, mode: Int) =
        answer(BrowserBridge.SHOW_LEADER_BOARD_BOX, JSONObject().put("success", true).put("user_result", value).put("global", mode))

    fun onAppAdded(app: WebApiApplication) = answer(BrowserBridge.ADD_TO_FAVORITES, JSONObject().put("result", true))

    /**
     * enabled picks which call is answered, allow or deny notifications. Both get the same result
     * body.
     */
    fun onToggle(enabled: Boolean) =
        answer(if (enabled) BrowserBridge.ALLOW_NOTIFICATIONS else BrowserBridge.DENY_NOTIFICATIONS, JSONObject().put("result", true))

    fun onAppInstalled(app: WebApiApplication) = answer(BrowserBridge.ADD_TO_HOME_SCREEN, JSONObject().put("result", true))

    /** Asks the user to send [uid] the game's request with [message]; sent, it goes out with apps.sendRequest. */
    fun showRequestBox(uid: UserId, message: String, requestKey: String) {
        // Marked pending before the dialog shows. A cancel by the back button or a touch outside
        // the dialog then reaches onCancelled through the cancel listener and fails this call.
        pendingEvent = BrowserBridge.SHOW_REQUEST_BOX
        AlertDialog.Builder(webView.context)
            .setMessage(message)
            .setPositiveButton(R.string.send) { _, _ -> sendRequest(uid, message, requestKey) }
            .setNegativeButton(R.string.cancel) { _, _ -> onCancelled() }
            .setOnCancelListener { onCancelled() }
            .show()
    }

    private fun sendRequest(uid: UserId, message: String, requestKey: String) {
        val request = ApiRequest<Any>("apps.sendRequest")
            .param("app_id", appId).putUserIdParam("user_id", uid).param("text", message)
            .param("type", "request").param("key", requestKey)
        // On failure, the error's message is sent as the reason, or "Request failed" when the
        // error has none. pendingEvent is cleared by hand here because this path does not go
        // through answer.
        disposables.add(request.toUiObservable().subscribe(
            { answer(BrowserBridge.SHOW_REQUEST_BOX, JSONObject().put("success", true).put("requestKey", requestKey)) },
            { pendingEvent = null; sendError(BrowserBridge.SHOW_REQUEST_BOX + "Failed", it.message ?: "Request failed") }
        ))
    }

    /**
     * clear disposes running requests and keeps the container usable. A request whose result
     * arrives after this point sends nothing to the page.
     */
    fun dispose() = disposables.clear()
}
