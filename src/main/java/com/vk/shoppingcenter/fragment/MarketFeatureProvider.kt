/*
 * Reads the market catalog feature toggle, and as a no-argument function it can serve as a lazy
 * initializer.
 */
package com.vk.shoppingcenter.fragment

import com.vk.toggle.Features
import toggles.FeatureToggles

internal object MarketFeatureProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureToggles.isEnabled(Features.Type.FEATURE_MARKET_CATALOG)
    }
}
