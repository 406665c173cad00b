package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Opens the market's pages from the screens that pick goods.
 */
class MarketNavigator {

    /**
     * Opens the market for the user to add goods; the result comes back under requestCode.
     */
    fun openMarketForResult(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL))
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Opens the market's referral page from the view that asked for it.
     */
    fun openGood(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(REFERRAL_URL))
        if (view.context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        view.context.startActivity(intent)
    }

    companion object {
        private const val MARKET_URL = "https://vk.com/market"
        private const val REFERRAL_URL = "https://vk.com/market?w=referral"

        @JvmStatic
        val instance = MarketNavigator()
    }
}
