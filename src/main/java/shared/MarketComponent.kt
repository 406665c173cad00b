package shared

import android.content.Context
import com.vk.webapp.fragments.VkPayFragment

/**
 * What the market's screens take from their scope: the way to the in-app wallet.
 */
class MarketComponent {
    private val navigator = VkPayNavigator()

    fun navigator(): VkPayNavigator = navigator

    class VkPayNavigator {
        /** Opens the wallet's screen. */
        fun open(context: Context): Boolean = VkPayFragment.Builder(0).open(context)
    }
}
