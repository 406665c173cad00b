package views

import browser.BrowserContract
import com.vk.webapp.VkUiFragment
import jsbridge.JsBridge

/**
 * The view side of a built-in web screen that a [vkui.VkUiScreenFactory] makes: it chooses the
 * bridge that the screen's page calls.
 */
open class VkUiView(val fragment: VkUiFragment, val presenter: BrowserContract.Presenter) {

    /** The bridge the page calls; by default the one the screen's delegate makes. */
    open fun createBridge(default: JsBridge): JsBridge = default
}
