/*
 * Tests MarketFeatureProvider, which reads the FEATURE_MARKET_CATALOG toggle. Toggles arrive
 * through FeatureManager.applyToggles with a version, so a later version with enabled false
 * switches the feature off again.
 */
package com.vk.shoppingcenter.fragment

import com.vk.core.util.AppContextHolder
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The market catalog toggle that picks the shopping catalog's title, as the server sends it.
 */
@RunWith(RobolectricTestRunner::class)
class MarketFeatureProviderTest {

    /**
     * Gives FeatureManager an application context and clears its toggles, so each test starts with
     * nothing applied.
     */
    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    /**
     * Applies a toggle map whose only entry is the market catalog toggle, with {"enabled":
     * enabled}, under the given version.
     */
    private fun serverSends(version: Int, enabled: Boolean) = FeatureManager.applyToggles(
        version,
        hashMapOf(Features.Type.FEATURE_MARKET_CATALOG.key to JSONObject().put("enabled", enabled)),
        hashMapOf()
    )

    @Test
    fun theMarketCatalogIsOffUntilTheServerSwitchesItOnAndOffAgainWhenItIsSwitchedOff() {
        // Before any toggle arrives, the provider reports the feature off.
        assertFalse(MarketFeatureProvider())

        serverSends(1, true)
        assertTrue(MarketFeatureProvider())

        // Version 2 follows version 1, and its false value turns the feature off again.
        serverSends(2, false)
        assertFalse(MarketFeatureProvider())
    }
}
