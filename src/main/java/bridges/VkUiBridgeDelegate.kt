package bridges

import com.vk.superapp.bridges.SuperappUiDesignBridge
import routing.FragmentHolder

/**
 * The screen's side of a built-in web page's bridge: the screen it acts on and the app's design
 * bridge that styles the page.
 */
class VkUiBridgeDelegate(val holder: FragmentHolder, val uiBridge: SuperappUiDesignBridge) {
    /** Loads the screen's page again. */
    fun reload() {
        holder.requestReload()
    }
}
