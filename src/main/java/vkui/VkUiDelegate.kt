package vkui

import android.os.Handler
import android.os.Looper
import bridge.BridgeProvider
import bridgefactory.BaseBridgeProvider
import browser.BrowserContract
import com.vk.webapp.VkUiFragment
import jsbridge.JsBridge

/**
 * Joins a built-in web screen to its page: the bridge the page calls and what the screen does
 * for it. Screens with their own bridge override [bridgeLazy].
 */
open class VkUiDelegate(private val fragment: VkUiFragment, val data: VkUiData) {

    open val bridgeLazy: BridgeProvider = object : BaseBridgeProvider() {
        override fun createBridge(): JsBridge = JsBridge(presenter())
    }

    /** The screen's side of the bridge; the page's calls come on its own thread, so the screen acts on the main one. */
    fun presenter(): BrowserContract.Presenter = object : BrowserContract.Presenter {
        override fun close() {
            Handler(Looper.getMainLooper()).post {
                if (fragment.isAdded) {
                    fragment.finish()
                }
            }
        }
    }
}
