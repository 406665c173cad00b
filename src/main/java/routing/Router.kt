package routing

import com.vk.superapp.browser.ui.VkBrowserPresenter

/** Leads a mini app's screen: makes the presenter that loads the app, and leaves the app. */
interface Router {
    fun createPresenter(): VkBrowserPresenter

    fun close()
}
