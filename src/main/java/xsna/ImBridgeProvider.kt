package xsna

import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.bridges.ProviderUIHolder

/**
 * Hands the messenger's screens the bridge through which they open the app's other screens.
 */
object ImBridgeProvider {
    @JvmStatic
    fun get(): ImBridge = ProviderUIHolder.get()
}
