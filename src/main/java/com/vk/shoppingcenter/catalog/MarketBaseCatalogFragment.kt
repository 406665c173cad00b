/*
 * Base class for market catalog screens. The subclass builds the presenter, which serves as the
 * root view holder, and the getters here read tracking marks from an arguments Bundle. The Builder
 * writes the three UTM marks under the same keys the UTM getters read.
 */
package com.vk.shoppingcenter.catalog

import android.os.Bundle
import com.vk.bridges.MarketBridgeUtmData
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.catalog2.core.holders.BaseHolder

/**
 * A market catalog screen: its presenter, made from the screen's arguments, is the holder of its
 * view; the UTM marks it was opened with travel in the arguments.
 */
abstract class MarketBaseCatalogFragment<P : BaseHolder>(presenterClass: Class<P>) : BaseCatalogFragment<P>(presenterClass) {

    abstract fun createCatalogPresenter(bundle: Bundle?): P

    /**
     * The presenter is built from the Bundle passed in here, which is null when the screen is
     * created without saved state.
     */
    override fun createRootVh(savedInstanceState: Bundle?): P = createCatalogPresenter(savedInstanceState)

    /**
     * Each of these getters returns null when args is null or does not hold the key.
     */
    fun getUtmSource(args: Bundle?): String? = args?.getString(UTM_SOURCE)

    fun getUtmMedium(args: Bundle?): String? = args?.getString(UTM_MEDIUM)

    fun getUtmCampaign(args: Bundle?): String? = args?.getString(UTM_CAMPAIGN)

    fun sourceFrom(args: Bundle?): String? = args?.getString(SOURCE)

    fun refFrom(args: Bundle?): String? = args?.getString(REF)

    fun trackCodeFrom(args: Bundle?): String? = args?.getString(TRACK_CODE)

    open class Builder(fragmentClass: Class<out MarketBaseCatalogFragment<*>>) : BaseCatalogFragment.Builder(fragmentClass) {
        fun setUtmData(utm: MarketBridgeUtmData): Builder {
            // Only the three UTM keys are set here. The source, ref and track code read by the
            // getters are not written by this builder.
            args.putString(UTM_SOURCE, utm.utmSource)
            args.putString(UTM_MEDIUM, utm.utmMedium)
            args.putString(UTM_CAMPAIGN, utm.utmCampaign)
            // Returns this for chaining. The return type is the base Builder, so a subclass's own
            // setters cannot be chained after this call without a cast.
            return this
        }
    }

    companion object {
        /**
         * These keys are shared by the builder and the getters.
         */
        const val UTM_SOURCE = "utm_source"
        const val UTM_MEDIUM = "utm_medium"
        const val UTM_CAMPAIGN = "utm_campaign"
        const val SOURCE = "source"
        const val REF = "ref"
        const val TRACK_CODE = "track_code"
    }
}
