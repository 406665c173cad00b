package com.vk.market.orders.checkout

import androidx.fragment.app.Fragment
import com.vk.stat.scheme.CommonMarketStat
import xsna.OrderPaymentParameters

/**
 * Pays for orders from a list screen, through the same payment screens as an order's own screen.
 */
class OrderPaymentDelegate(fragment: Fragment, externalRequestCode: Int, vkPayRequestCode: Int) {
    private val launcher = OrderPaymentLauncher(fragment, externalRequestCode, vkPayRequestCode)

    fun pay(parameters: OrderPaymentParameters, source: CommonMarketStat.TypeMarketOrdersItem.Source) {
        launcher.launch(parameters, source)
    }
}
