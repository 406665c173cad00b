package shared

import android.content.Context
import com.vk.navigation.Navigator
import com.vk.webapp.fragments.VkPayFragment

/**
 * What the market's screens take from their scope: the way to the in-app wallet.
 */
class MarketComponent {
    private val navigator = VkPayNavigator()

    fun navigator(): VkPayNavigator = navigator

    private val accessChecker = AccessChecker()

    fun accessChecker(): AccessChecker = accessChecker

    /** Lets the market's actions run only for a signed-in user. */
    class AccessChecker {
        fun runChecked(context: Context, action: () -> Unit) {
            if (Navigator.isAuthorized()) action()
        }
    }

    class VkPayNavigator {
        /** Opens the wallet's screen. */
        fun open(context: Context): Boolean = VkPayFragment.Builder(0).open(context)
    }
}
