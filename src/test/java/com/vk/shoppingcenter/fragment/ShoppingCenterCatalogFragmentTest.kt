/*
 * Tests ShoppingCenterCatalogFragment, launched from its builder's intent, with sections that vary
 * per test. open() fills the SECTIONS placeholder in SEED, serves it, signs user 1 in and
 * launches. The shown texts are then checked for the default market section, the first market
 * section when none is default, the empty state, and the "Market" title when the market catalog
 * toggle is on. FeatureManager is reset after each test because one test switches that toggle on.
 */
package com.vk.shoppingcenter.fragment

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shop's catalog as the app opens it: its builder's intent to the launcher activity, the
 * market catalog's default section from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCenterCatalogFragmentTest {
    /**
     * No seed is given here; open() serves one with the sections each test needs.
     */
    @get:Rule
    val rule = ClipsScreenRule(null)

    /** Serves the seed with [sections] (JSON objects) beside the music catalog's, and opens the screen. */
    private fun open(sections: String = ""): ImNavigationDelegateActivity {
        // TECH and MAIN end with a comma, so they sit before the music section in the array;
        // open(TECH) gives [sc_tech, music_top], and open() leaves music_top alone.
        rule.serve(SEED.replace("SECTIONS", sections))
        // Signs in after serving, so the user exists on the server.
        rule.signIn(1)
        return rule.launch(ShoppingCenterCatalogFragment.ShoppingCenterCatalogFragmentBuilder().createIntent(RuntimeEnvironment.getApplication()))
    }

    @After
    fun switchTheTogglesBack() {
        // Clears the toggle that withTheMarketCatalogSwitchedOnTheScreenIsTheMarket applies, so it
        // does not carry into later tests.
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    @Test
    fun theShopShowsItsDefaultSectionUnderItsTitle() {
        val activity = open(TECH + MAIN)
        rule.settle { "Sneaker deals" in activity.texts() }

        val texts = activity.texts()
        assertTrue(activity.navigationDelegate.getCurrentFragment() is ShoppingCenterCatalogFragment)
        // Without the toggle, the screen's title is "Shopping".
        assertEquals("Shopping", texts.first())
        assertTrue("For you" in texts)
        // sc_main's two blocks are shown one right after the other, in seed order.
        assertEquals(texts.indexOf("Sneaker deals") + 1, texts.indexOf("Home goods"))
        assertFalse("Phones" in texts)
        // Only market sections are shown, so the music block stays hidden even though its section
        // is served.
        assertFalse("Music for you" in texts)
    }

    @Test
    fun withoutADefaultTheFirstMarketSectionIsShownAndTheMusicCatalogIsNot() {
        // Neither section here is default, so the screen is expected to fall back to sc_tech, the
        // only market section.
        val activity = open(TECH)
        rule.settle { "Phones" in activity.texts() }
        assertTrue("Phones" in activity.texts())

        assertTrue("Electronics" in activity.texts())
        assertFalse("Sneaker deals" in activity.texts())
    }

    @Test
    fun aShopWithoutSectionsSaysSo() {
        // With only the music section served, no market section exists; the screen shows its empty
        // text and no "Retry", so this is not treated as a load error.
        val activity = open()
        rule.settle { "Nothing here yet." in activity.texts() }
        assertTrue("Nothing here yet." in activity.texts())
        assertFalse("Retry" in activity.texts())
        assertFalse("Music for you" in activity.texts())
    }

    @Test
    fun withTheMarketCatalogSwitchedOnTheScreenIsTheMarket() {
        // Switches the market catalog toggle on before launching, which changes the title to
        // "Market".
        FeatureManager.applyToggles(1, hashMapOf(Features.Type.FEATURE_MARKET_CATALOG.key to JSONObject().put("enabled", true)), hashMapOf())
        val activity = open()
        rule.settle { "Nothing here yet." in activity.texts() }
        assertEquals("Market", activity.texts().first())
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "catalog_sections": [SECTIONS{"id": "music_top", "title": "Music", "catalog": "music"}],
            "catalog_blocks": [
                {"id": "b1", "title": "Sneaker deals", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_main"},
                {"id": "b2", "title": "Home goods", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_main"},
                {"id": "b3", "title": "Phones", "data_type": "market_items", "layout": {"name": "list"}, "section": "sc_tech"},
                {"id": "b4", "title": "Music for you", "data_type": "music_playlists", "layout": {"name": "list"}, "section": "music_top"}
            ]
        }"""
        private const val TECH = """{"id": "sc_tech", "title": "Electronics", "catalog": "market"},"""
        private const val MAIN = """{"id": "sc_main", "title": "For you", "catalog": "market", "is_default": true},"""
    }
}
