/*
 * Tests drive the people's-goods catalog through ClipsScreenRule, which gets SEED and user id 1.
 * open builds the catalog factory's intent with a filter map and launches it through the rule.
 * goods reads the title of each list row, and rule.settle waits for a condition before the tests
 * assert. The tests cover filtering, newest-first order, sorting by price, search, and the
 * empty-result message.
 */
package com.vk.ecomm.market.impl.userproducts

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.im.R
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
 * The goods people sell, as the app opens the screen: its catalog factory's intent with the
 * filters, the goods from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MarketUserProductsCatalogFragmentTest {
    /**
     * Each test launches its screen through this rule.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * The filters are set on the factory before createIntent, so they travel in the launch intent.
     */
    private fun open(filters: Map<String, String>): ImNavigationDelegateActivity = rule.launch(
        MarketUserProductsCatalogFragment.CatalogFactory().setFilters(filters).createIntent(RuntimeEnvironment.getApplication())
    )

    /**
     * Titles of the rows in the goods list, in display order.
     */
    private fun ImNavigationDelegateActivity.goods() = rowTexts(findViewById<RecyclerView>(R.id.user_products_list), R.id.user_products_item_title)

    @Test
    fun peoplesGoodsUnderTheFiltersShowNewestFirst() {
        // With price_to 5000, Bike (3000) and Sofa (4000) qualify; Piano (90000) is above the
        // limit and Shop kettle belongs to owner -5. Sofa's date 200 beats Bike's 100, so Sofa
        // comes first.
        val activity = open(mapOf("price_to" to "5000"))
        rule.settle { activity.goods().isNotEmpty() }

        assertTrue(activity.navigationDelegate.getCurrentFragment() is MarketUserProductsCatalogFragment)
        assertTrue("Goods from people" in shownTexts(activity.window.decorView))
        assertEquals(listOf("Sofa", "Bike"), activity.goods())
        // The back control stays hidden when the screen is opened this way.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.user_products_back).visibility)
    }

    @Test
    fun theSortPutsTheCheapestFirstAndTheSearchKeepsTheMatches() {
        val activity = open(emptyMap())
        // Without filters, three goods show; Shop kettle of owner -5 never does.
        rule.settle { activity.goods().size == 3 }

        // After the sort tap the order becomes Bike 3000, Sofa 4000, Piano 90000, lowest price
        // first.
        activity.findViewById<View>(R.id.user_products_sort).performClick()
        rule.settle { activity.goods().firstOrNull() == "Bike" }
        assertEquals(listOf("Bike", "Sofa", "Piano"), activity.goods())

        val search = activity.findViewById<EditText>(R.id.user_products_search)
        // The search runs on the IME search action, not on typing alone; "so" leaves only Sofa.
        search.setText("so")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        rule.settle { activity.goods().size == 1 }
        assertEquals(listOf("Sofa"), activity.goods())
    }

    @Test
    fun nothingUnderTheFiltersSaysSo() {
        // price_from 100000 exceeds every seeded price, so the list is empty and the empty text
        // shows.
        val activity = open(mapOf("price_from" to "100000"))
        rule.settle { "Nothing here yet." in shownTexts(activity.window.decorView) }
        assertTrue("Nothing here yet." in shownTexts(activity.window.decorView))
        assertFalse("Shop kettle" in shownTexts(activity.window.decorView))
    }

    companion object {
        /**
         * Owners 1 and 2 are people and -5 is negative. The dates give the newest-first order
         * Piano 300, Shop kettle 250, Sofa 200, Bike 100.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "market": [
                {"id": 1, "owner_id": 1, "title": "Bike", "date": 100, "price": {"amount": 3000, "text": "3 000 ₽"}},
                {"id": 2, "owner_id": 2, "title": "Sofa", "date": 200, "price": {"amount": 4000, "text": "4 000 ₽"}},
                {"id": 3, "owner_id": -5, "title": "Shop kettle", "date": 250, "price": {"amount": 1000, "text": "1 000 ₽"}},
                {"id": 4, "owner_id": 2, "title": "Piano", "date": 300, "price": {"amount": 90000, "text": "90 000 ₽"}}
            ]
        }"""
    }
}
