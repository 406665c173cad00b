package vkui

import browser.BrowserContract
import com.vk.webapp.VkUiFragment
import common.Router
import views.VkUiView

/**
 * A screen's delegate that also makes the view side of its page (see [VkUiView]); the screen asks
 * it for that view when its own view is created.
 */
abstract class VkUiScreenFactory(fragment: VkUiFragment, data: VkUiData) : VkUiDelegate(fragment, data) {

    abstract fun createView(
        type: VkUiFragment.Type,
        fragment: VkUiFragment,
        presenter: BrowserContract.Presenter,
        router: Router
    ): VkUiView
}
