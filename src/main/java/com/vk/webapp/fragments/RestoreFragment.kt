package com.vk.webapp.fragments

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import bridge.BridgeProvider
import bridgefactory.BaseBridgeProvider
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.webapp.VkUiFragment
import jsbridge.JsBridge
import org.json.JSONObject
import restore.RestoreResult
import vkui.VkUiData
import vkui.VkUiDelegate

/**
 * The account restore page. When the page closes with the restored account's credentials, the
 * screen finishes with RESULT_OK and a [RestoreResult]; a close without them is a cancel.
 */
class RestoreFragment : VkUiFragment() {

    override fun createBinder(): VkUiFragment.ArgumentBinder = object : VkUiFragment.ArgumentBinder() {
        override fun createArgsHolder(target: VkUiFragment, data: VkUiData): VkUiDelegate =
            object : VkUiDelegate(target, data) {
                override val bridgeLazy: BridgeProvider = object : BaseBridgeProvider() {
                    override fun createBridge(): JsBridge = RestoreBridge(presenter())
                }
            }
    }

    /** Ends the screen with the page's answer. */
    fun onRestoreClosed(result: RestoreResult?) {
        if (!isAdded) return
        if (result != null) {
            finishWithResult(Activity.RESULT_OK, result.toIntent())
        } else {
            finishWithResult(Activity.RESULT_CANCELED)
        }
    }

    private inner class RestoreBridge(presenter: browser.BrowserContract.Presenter) : JsBridge(presenter) {
        @JavascriptInterface
        override fun VKWebAppClose(data: String) {
            val result = runCatching { RestoreResult.fromJson(JSONObject(data)) }.getOrNull()
            Handler(Looper.getMainLooper()).post { onRestoreClosed(result) }
        }
    }

    companion object {
        /** Opens the restore page at the given address. */
        @JvmStatic
        fun builder(url: String): VkUiFragment.FragmentBuilder =
            VkUiFragment.FragmentBuilder(url, VkUiAppIds.APP_ID_ACCOUNT.id, RestoreFragment::class.java)
    }
}
