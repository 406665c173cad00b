package shared

import android.content.Context
import com.syvitix.android.fragments.WebViewFragment
import com.vk.dto.common.id.UserId
import com.vk.navigation.Navigator
import com.vk.webapp.fragments.VkPayFragment

/**
 * What the market's screens take from their scope: the way to the in-app wallet.
 */
class MarketComponent {
    private val navigator = VkPayNavigator()

    fun navigator(): VkPayNavigator = navigator

    private val marketRouter = MarketRouter()

    fun marketRouter(): MarketRouter = marketRouter

    class MarketRouter {
        /** The settings of the community [ownerId]'s market, on the site's page of them ([ref]: where from). */
        fun openSettings(context: Context, ownerId: UserId, ref: String?): Boolean {
            val url = "https://${VkHosts.getMainHost()}/market${-Math.abs(ownerId.value)}?act=settings" + (ref?.let { "&ref=$it" } ?: "")
            return WebViewFragment.Builder(url).open(context)
        }
    }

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
