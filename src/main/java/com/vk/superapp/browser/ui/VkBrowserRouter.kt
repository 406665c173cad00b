package com.vk.superapp.browser.ui

import com.vk.webapp.VkUiFragment
import routing.Router
import routing.RouterData

/** A mini app on a web screen: its presenter loads the app, and leaving it closes the screen. */
class VkBrowserRouter(private val fragment: VkUiFragment, private val data: RouterData) : Router {
    override fun createPresenter(): VkBrowserPresenter = VkBrowserPresenter(fragment, data, this)

    override fun close() = fragment.close()
}
