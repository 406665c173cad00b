/*
 * Opens two market catalog screens through their builders against the same seed.
 * MarketCatalogSimpleFragment with a query should show only the market goods matching it.
 * MarketCatalogShowAllFragment, given a section, should show only that section's blocks under the
 * section's title.
 */
package com.vk.shoppingcenter.catalog

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The plain market catalog and all of one of its sections, each opened by its builder, from the
 * API stand-in's market catalog: the goods the plain one's query finds.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCatalogSimpleFragmentTest {
    /**
     * Serves SEED and signs user 1 in before each test.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theSimpleCatalogShowsTheGoodsItsQueryFinds() {
        val activity = rule.launch(
            MarketCatalogSimpleFragment.Builder().setQuery("sneaker").createIntent(RuntimeEnvironment.getApplication())
        )
        // Waits for one text that holds the query and the matching item's title on two lines.
        rule.settle { "sneaker\nRed sneakers" in activity.texts() }

        val texts = activity.texts()
        assertTrue(activity.navigationDelegate.getCurrentFragment() is MarketCatalogSimpleFragment)
        assertEquals("Market", texts.first())
        assertTrue("sneaker\nRed sneakers" in texts)
        // "Kettle" does not match the query, and blocks of the default section are also absent
        // from this screen.
        assertFalse(texts.any { "Kettle" in it || "Home goods" in it })
    }

    @Test
    fun showAllOpensOneSectionOfTheMarketCatalog() {
        val activity = rule.launch(
            MarketCatalogShowAllFragment.Builder(ShoppingCenterCatalogConfig(2, 8), "sc_tech", "market", "Electronics")
                .withParams("market", "main", 2)
                .createIntent(RuntimeEnvironment.getApplication())
        )
        rule.settle { "Phones" in activity.texts() }

        val texts = activity.texts()
        assertEquals("Electronics", texts.first())
        // Only sc_tech's block is shown; sc_main's "Sneaker deals" is not, although sc_main is the
        // default.
        assertFalse("Sneaker deals" in texts)
    }

    companion object {
        /**
         * Both market items belong to owner -5; only "Red sneakers" matches the query "sneaker".
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [
                {"id": "sc_tech", "title": "Electronics", "catalog": "market"},
                {"id": "sc_main", "title": "For you", "catalog": "market", "is_default": true}
            ],
            "market": [{"id": 1, "owner_id": -5, "title": "Red sneakers"}, {"id": 2, "owner_id": -5, "title": "Kettle"}],
            "catalog_blocks": [
                {"id": "b1", "title": "Sneaker deals", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_main"},
                {"id": "b2", "title": "Home goods", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_main"},
                {"id": "b3", "title": "Phones", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_tech"}
            ]
        }"""
    }
}
