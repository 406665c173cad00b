/*
 * Opens MarketCatalogFragment through its builder, with UTM data, in the activity the rule
 * launches, then waits with rule.settle until a block of the default section appears. The shown
 * texts are read from the whole window and checked by membership and by their first entry. The
 * second test adds a block to the server's store and posts RestrictionsDismissedEvent on the
 * market bridge's event bus, expecting the catalog to reload with the new block and without
 * repeating the old ones.
 */
package com.vk.shoppingcenter.catalog

import com.vk.bridges.MarketBridgeUtmData
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.navigation.ImNavigationDelegateActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.MarketBridge
import xsna.RestrictionsDismissedEvent

/**
 * The market catalog as the app opens it: the market screens' builder with the UTM marks, the
 * market catalog from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCatalogFragmentTest {
    /**
     * Serves SEED and signs user 1 in before each test.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * The third UTM value, "spring", is the campaign the first test reads back from the fragment's
     * arguments.
     */
    private fun open(): ImNavigationDelegateActivity = rule.launch(
        MarketBaseCatalogFragment.Builder(MarketCatalogFragment::class.java)
            .setUtmData(MarketBridgeUtmData("feed", "banner", "spring"))
            .createIntent(RuntimeEnvironment.getApplication())
    )

    /**
     * Collects the texts shown anywhere in the window, so the screen title comes first.
     */
    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theMarketCatalogShowsItsDefaultSection() {
        val activity = open()
        rule.settle { "Sneaker deals" in activity.texts() }

        val texts = activity.texts()
        val screen = activity.navigationDelegate.getCurrentFragment() as MarketCatalogFragment
        assertEquals("spring", screen.getUtmCampaign(screen.arguments))
        assertEquals("Market", texts.first())
        // Only blocks of sc_main, the default section, are shown; "Phones" belongs to sc_tech.
        assertTrue("Home goods" in texts)
        assertFalse("Phones" in texts)
    }

    @Test
    fun aChangeInTheMarketLoadsTheCatalogAgain() {
        val activity = open()
        rule.settle { "Sneaker deals" in activity.texts() }

        // The new block is placed in sc_main, the section on screen, so a reload would show it.
        rule.server.store().add("catalog_blocks", JSONObject().put("id", "9").put("title", "Fresh arrivals").put("section", "sc_main"))
        // A change in the store alone does not reach the screen; the event below triggers the
        // reload.
        assertFalse("Fresh arrivals" in activity.texts())
        MarketBridge.get().getEventBus().post(RestrictionsDismissedEvent())
        rule.settle { "Fresh arrivals" in activity.texts() }

        assertTrue("Fresh arrivals" in activity.texts())
        // The reload replaces the blocks rather than appending to them, so "Sneaker deals" appears
        // once.
        assertEquals(1, activity.texts().count { it == "Sneaker deals" })
    }

    companion object {
        /**
         * sc_main is marked is_default though it is listed second, so the default cannot simply be
         * the first section.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [
                {"id": "sc_tech", "title": "Electronics", "catalog": "market"},
                {"id": "sc_main", "title": "For you", "catalog": "market", "is_default": true}
            ],
            "catalog_blocks": [
                {"id": "b1", "title": "Sneaker deals", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_main"},
                {"id": "b2", "title": "Home goods", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_main"},
                {"id": "b3", "title": "Phones", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_tech"}
            ]
        }"""
    }
}
