/*
 * Catalog screen for the shopping center that builds its entry point with a title chosen by the
 * market catalog feature toggle. It applies window insets to an optional stub view and keeps the
 * app bar shadow separator off. The shadow view found in onCreateView is kept so that onStart can
 * change it later.
 */
package com.vk.shoppingcenter.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.core.view.AppBarShadowView
import entrypoints.ShoppingCenterCatalogEntryPoint
import insetsflags.InsetsMode
import com.vk.navigation.NavigatorKeys
import com.vk.im.R
import routing.CatalogRouter
import windowinsets.InsetsController

class ShoppingCenterCatalogFragment : BaseCatalogFragment<ShoppingCenterCatalogEntryPoint>(ShoppingCenterCatalogEntryPoint::class.java) {

    private var appBarShadowView: AppBarShadowView? = null

    /**
     * Read once on first access through MarketFeatureProvider and cached for this fragment's
     * lifetime.
     */
    private val marketFeature by lazy(MarketFeatureProvider)

    override fun createRootVh(savedInstanceState: Bundle?): ShoppingCenterCatalogEntryPoint {
        // The offsets are added only when a saved state exists, so on a first launch the bundle is
        // null and the entry point gets neither.
        savedInstanceState?.run {
            putInt("ECOMM_CTLG_TOP_OFFSET", resources.getDimensionPixelOffset(R.dimen.catalog_top_offset))
            putInt("ECOMM_CTLG_BOTTOM_OFFSET", resources.getDimensionPixelOffset(R.dimen.catalog_bottom_offset))
        }
        return ShoppingCenterCatalogEntryPoint(requireActivity(), CatalogRouter(this), bundle = savedInstanceState,
                title = getString(if (isMarketEnabled()) R.string.market_catalog_title else R.string.sc_catalog_title))
    }

    fun isMarketEnabled(): Boolean {
        return marketFeature
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            it?.findViewById<View>(R.id.catalog_insets_view)?.let { stubView ->
                InsetsController.applyInsets(stubView, InsetsMode.RESPECT_ALL)
            }
            appBarShadowView = it?.findViewById(R.id.app_bar_shadow)
        }
    }

    override fun onStart() {
        super.onStart()
        appBarShadowView?.setSeparatorAllowed(false)
    }

    /**
     * withMarketFlag stores true under MARKET_FLAG in the navigation arguments and returns the
     * builder for chaining.
     */
    class ShoppingCenterCatalogFragmentBuilder : BaseCatalogFragment.Builder(ShoppingCenterCatalogFragment::class.java) {
        fun withMarketFlag(): ShoppingCenterCatalogFragmentBuilder {
            args.putBoolean(NavigatorKeys.MARKET_FLAG, true)
            return this
        }
    }

}
