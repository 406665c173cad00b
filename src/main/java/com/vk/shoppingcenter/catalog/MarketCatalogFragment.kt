/*
 * Builds the market catalog presenter from the fragment's navigation arguments. The UTM source,
 * medium and campaign are read from the arguments, passed to the presenter, and packed into a
 * MarketBridgeUtmData for the shopping center plugin.
 */
package com.vk.shoppingcenter.catalog

import android.app.Activity
import android.os.Bundle
import com.vk.bridges.MarketBridgeUtmData
import xsna.MarketCatalogPresenter
import xsna.ShoppingCenterCatalogPlugin

class MarketCatalogFragment : MarketBaseCatalogFragment<MarketCatalogPresenter>(MarketCatalogPresenter::class.java) {

    override fun createCatalogPresenter(bundle: Bundle?): MarketCatalogPresenter {
        val marketUtmData = MarketBridgeUtmData(
            utmSource = getUtmSource(arguments),
            utmMedium = getUtmMedium(arguments),
            utmCampaign = getUtmCampaign(arguments),
        )
        // The plugin gets this fragment and the UTM bundle, and it becomes the presenter's updates
        // plugin.
        val shoppingCenterCatalogPlugin = ShoppingCenterCatalogPlugin(this, marketUtmData)
        return MarketCatalogPresenter(
            context = requireActivity(),
            updatesPlugin = shoppingCenterCatalogPlugin,
            navigationArguments = arguments,
            utmCampaign = getUtmCampaign(arguments),
            utmMedium = getUtmMedium(arguments),
            utmSource = getUtmSource(arguments)
        )
    }

    override fun getContext(): Activity? {
        // Returns null when the fragment is detached, instead of throwing.
        return activity
    }
}
