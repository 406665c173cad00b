package blocked

import browser.BrowserContract
import com.vk.webapp.fragments.BannedFragmentLegacy
import jsbridge.JsBridge
import views.VkUiView

/**
 * The banned screen's page: its bridge acts with the banned account's credentials that the
 * screen was opened with, not the signed-in account's.
 */
class BannedView(private val banned: BannedFragmentLegacy, presenter: BrowserContract.Presenter) :
    VkUiView(banned, presenter) {

    override fun createBridge(default: JsBridge): JsBridge = banned.BannedPresenter(presenter)
}
