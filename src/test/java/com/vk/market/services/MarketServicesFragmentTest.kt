/*
 * Tests a community's services screen started from MarketServicesFragment.Builder through
 * ClipsScreenRule, against a seed with two goods of owner -5, one good of owner -6 and one album.
 * Each test launches the screen, waits through rule.settle for the adapter count it expects, then
 * reads titles or view types from a freshly laid-out list. The tests cover the plain rows, search
 * and the price filter, deletion events, the albums screen, a titled sections screen and a load
 * from a closed server. The presenter's search params and album id are checked directly as well.
 */
package com.vk.market.services

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.market.services.adapter.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import xsna.MarketEventsProvider
import xsna.MarketItem
import xsna.MarketServiceDeleteEvent

/**
 * A community's services, opened through the screen's Builder from the app's start: its goods
 * from market.get as rows, searched and filtered (grid then), a deleted service leaving the list,
 * the albums-only screen whose album opens its services, and a failed load.
 */
@RunWith(RobolectricTestRunner::class)
class MarketServicesFragmentTest {
    /**
     * Goods 1 and 2 belong to owner -5 and are the only ones expected; good 3 of owner -6 never
     * shows. Album 7 holds only good 1, so opening it lists only "Yoga class". Prices are in
     * hundredths, so 90000 is shown as 900 ₽.
     */
    private val seed = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
        "market": [
          {"id": 1, "owner_id": -5, "title": "Yoga class", "price": {"amount": "90000", "text": "900 ₽"}, "album_ids": [7], "date": 1},
          {"id": 2, "owner_id": -5, "title": "Haircut", "price": {"amount": "30000", "text": "300 ₽"}, "date": 2},
          {"id": 3, "owner_id": -6, "title": "Other shop", "price": {"amount": "100", "text": "1 ₽"}}],
        "market_albums": [{"id": 7, "owner_id": -5, "title": "Sport", "count": 1}]}"""

    @get:Rule
    val rule = ClipsScreenRule(seed, signedIn = 1)
    /**
     * A getter, so every call reads the rule's current controller rather than a copy taken at
     * construction.
     */
    private val controller get() = rule.controller

    /**
     * With closed set, the server is shut before launch, so the screen's first load fails.
     */
    private fun start(builder: MarketServicesFragment.Builder, closed: Boolean = false) {
        if (closed) rule.server.close()
        rule.launch(builder.createIntent(RuntimeEnvironment.getApplication()))
    }

    /**
     * The cast throws if the navigation delegate's current fragment is not the services screen.
     */
    private fun fragment() = controller.get().navigationDelegate.getCurrentFragment() as MarketServicesFragment

    private fun list() = fragment().requireView().findViewById<RecyclerPaginatedView>(R.id.list)

    private fun waitFor(condition: () -> Boolean) = rule.settle(condition)

    /**
     * A row is either a good or an album, so the album title view is used when the good title view
     * is absent. layOut runs first so every position has a view holder.
     */
    private fun titles(): List<String> {
        val recycler = layOut(list().recyclerView)
        return (0 until recycler.adapter!!.itemCount).map {
            val item = recycler.findViewHolderForAdapterPosition(it)!!.itemView
            (item.findViewById<TextView>(R.id.market_services_item_title) ?: item.findViewById(R.id.market_services_album_title)).text.toString()
        }
    }

    @Test
    fun theCommunitysServicesComeAsRowsWithTheirPrices() {
        start(MarketServicesFragment.Builder(UserId(-5)))
        waitFor { (list().adapter?.itemCount ?: 0) > 0 }

        assertEquals(listOf("Yoga class", "Haircut"), titles())
        val row = list().recyclerView.findViewHolderForAdapterPosition(0)!!
        // Outside search and filters, goods come as row items.
        assertEquals(ItemType.TYPE_GOOD_ROW.ordinal, row.itemViewType)
        assertEquals("900 ₽", row.itemView.findViewById<TextView>(R.id.market_services_item_price).text.toString())
    }

    @Test
    fun aQuerySearchesTheServicesInAGridAndBackLeavesTheSearch() {
        start(MarketServicesFragment.Builder(UserId(-5)))
        waitFor { (list().adapter?.itemCount ?: 0) == 2 }

        // Typing into the search field starts the search without any submit.
        fragment().requireView().findViewById<VkSearchView>(R.id.search).editView.setText("hair")
        waitFor { (list().adapter?.itemCount ?: 0) == 1 }

        assertEquals(listOf("Haircut"), titles())
        // Search results are shown as grid items instead of rows.
        assertEquals(ItemType.TYPE_GOOD_GRID.ordinal, list().recyclerView.findViewHolderForAdapterPosition(0)!!.itemViewType)
        // Back returns true because it is used to leave search mode, and the full list comes back.
        assertTrue(fragment().onBackPressed())
        waitFor { (list().adapter?.itemCount ?: 0) == 2 }
        assertEquals(listOf("Yoga class", "Haircut"), titles())
        assertFalse(fragment().presenter!!.isSearchMode())
    }

    @Test
    fun theFilterAppliesItsPriceRangeAndItsResetDropsIt() {
        start(MarketServicesFragment.Builder(UserId(-5)))
        waitFor { (list().adapter?.itemCount ?: 0) == 2 }

        // The secondary action next to the search field opens the price filter dialog.
        fragment().requireView().findViewById<View>(R.id.search_secondary_action).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the lower bound is set, to 500 ₽.
        dialog.findViewById<EditText>(R.id.market_services_filter_price_from).setText("500")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { (list().adapter?.itemCount ?: 0) == 1 }

        assertEquals(listOf("Yoga class"), titles())
        // 500 ₽ is stored as 50000 hundredths, like the seed's amounts. Yoga class (90000) stays
        // and Haircut (30000) is dropped.
        assertEquals(50000L, fragment().presenter!!.getSearchParams().priceFrom)
        // -1 stands for the upper bound that was left empty.
        assertEquals(-1L, fragment().presenter!!.getSearchParams().priceTo)

        fragment().requireView().findViewById<View>(R.id.search_secondary_action).performClick()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The neutral button resets the filter, so the params go back to their defaults and both
        // goods return.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor { (list().adapter?.itemCount ?: 0) == 2 }
        assertTrue(fragment().presenter!!.getSearchParams().isDefault(false))
    }

    @Test
    fun aDeletedServiceOfThisCommunityLeavesTheList() {
        start(MarketServicesFragment.Builder(UserId(-5)))
        waitFor { (list().adapter?.itemCount ?: 0) == 2 }
        // Only id 2 and owner -5 are filled in; the other fields are null or zero.
        val haircut = MarketItem(Good(2, UserId(-5), "Haircut", null, null, null, 0, false, null))

        // An event for owner -6 is for another community; after one idle the list still has both
        // goods.
        MarketEventsProvider.get().services().post(MarketServiceDeleteEvent(UserId(-6), haircut))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, list().adapter!!.itemCount)

        // The same item under owner -5 is removed from the list.
        MarketEventsProvider.get().services().post(MarketServiceDeleteEvent(UserId(-5), haircut))
        waitFor { list().adapter!!.itemCount == 1 }
        assertEquals(listOf("Yoga class"), titles())
    }

    @Test
    fun theAlbumsScreenListsTheAlbumsAndAnAlbumOpensItsServices() {
        // albums = true lists albums rather than goods, and the search field is hidden.
        start(MarketServicesFragment.Builder(UserId(-5), albums = true))
        waitFor { (list().adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Sport"), titles())
        assertEquals(View.GONE, fragment().requireView().findViewById<View>(R.id.search).visibility)

        // Tapping the album switches the presenter to album 7 and loads that album's services.
        list().recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { fragment().presenter?.getAlbumId() == 7 && (list().adapter?.itemCount ?: 0) > 0 }

        assertEquals(7, fragment().presenter!!.getAlbumId())
        assertEquals(listOf("Yoga class"), titles())
    }

    @Test
    fun aSectionsScreenIsTitledBySectionAndShowsItsServicesInAGrid() {
        // currentService sets the toolbar title and makes goods show as grid items.
        start(MarketServicesFragment.Builder(UserId(-5), currentService = "Beauty"))
        waitFor { (list().adapter?.itemCount ?: 0) > 0 }

        assertEquals("Beauty", fragment().requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
        // Reads the type from the adapter, so no layout or view holder is needed.
        assertEquals(ItemType.TYPE_GOOD_GRID.ordinal, list().adapter!!.getItemViewType(0))
    }

    @Test
    fun aFailedLoadShowsTheErrorView() {
        // The server is closed before launch, so the screen is expected to show its error view
        // with no rows.
        start(MarketServicesFragment.Builder(UserId(-5)), closed = true)
        waitFor { list().errorView.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, list().errorView.visibility)
        assertEquals(0, list().adapter!!.itemCount)
    }
}
