package com.vk.market.orders.checkout

import androidx.fragment.app.Fragment
import com.vk.stat.scheme.CommonMarketStat
import com.vk.webapp.fragments.VkPayFragment
import xsna.OrderPaymentParameters

/**
 * Starts an order's payment from a screen, for a result: in the in-app wallet (the result comes
 * with [vkPayRequestCode]) or on the shop's payment page ([externalRequestCode]).
 */
class OrderPaymentLauncher(
    private val fragment: Fragment,
    private val externalRequestCode: Int,
    private val vkPayRequestCode: Int
) {
    var lastSource: CommonMarketStat.TypeMarketOrdersItem.Source? = null
        private set

    fun launch(parameters: OrderPaymentParameters, source: CommonMarketStat.TypeMarketOrdersItem.Source) {
        lastSource = source
        val url = parameters.paymentUrl
        if (parameters.method == "vk_pay" || url == null) {
            VkPayFragment.Builder(parameters.orderId).startForResult(fragment, vkPayRequestCode)
        } else {
            MarketCheckoutExternalPaymentFragment.PaymentPageInfo(url).startForResult(fragment, externalRequestCode)
        }
    }
}
