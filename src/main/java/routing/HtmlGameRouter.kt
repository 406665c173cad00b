package routing

import com.vk.superapp.browser.ui.VkBrowserPresenter
import com.vk.webapp.VkUiFragment
import htmlgame.HtmlGamePresenter
import htmlgame.HtmlGameView

/** An HTML5 game on its screen: its presenter runs the game's calls, and leaving the game asks the screen to close. */
class HtmlGameRouter<F>(private val fragment: F, private val data: RouterData) : Router where F : VkUiFragment, F : HtmlGameView {
    override fun createPresenter(): VkBrowserPresenter = HtmlGamePresenter(fragment, fragment, data, this)

    override fun close() = fragment.requestClose()
}
