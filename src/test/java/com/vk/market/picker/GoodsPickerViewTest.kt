/*
 * Tests a GoodsPickerView placed in a plain activity's window, against an ApiServer seeded with
 * three market goods from different owners and an empty fave_products list. settle keeps
 * measuring, laying out and idling the main looper until its condition holds, because the pager
 * creates pages and the lists bind rows only once they are laid out and their data has arrived.
 * One test lists and searches the first tab and taps a good to reach pickListener. The other
 * selects the third tab, whose empty message leads to openMarketAppListener.
 */
package com.vk.market.picker

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.Good
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/**
 * The goods picker view: its tabs list the market's goods (searchable) and the viewer's saved
 * ones from the stand-in, and a tapped good is handed to the pick listener.
 */
@RunWith(RobolectricTestRunner::class)
class GoodsPickerViewTest {
    /**
     * Started fresh in setUp for every test and closed in tearDown.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // fave_products is empty on purpose, so the saved-goods tab shows its empty message; the
        // three goods have owners -5, -6 and 1.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market": [
                 {"id": 7, "owner_id": -5, "title": "Teapot", "price": {"amount": "90000", "text": "900 ₽"}},
                 {"id": 8, "owner_id": -6, "title": "Tea cup", "price": {"amount": "10000", "text": "100 ₽"}},
                 {"id": 9, "owner_id": 1, "title": "Scarf", "price": {"amount": "150000", "text": "1 500 ₽"}}
               ],
               "fave_products": []}"""
        )
        // ApiRequest.host must point at the running server before sign-in and before any view
        // loads.
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Measures and lays out on every pass because the pager and its lists create children only
     * during layout. It lays out once more after the loop so the views reflect what the last idle
     * delivered. After 5 s it stops without failing.
     */
    private fun settle(view: View, until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        do {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!until() && System.currentTimeMillis() < deadline)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** The pager makes its pages only once it is in a window. */
    private fun attachedPicker(): GoodsPickerView {
        // The ContextThemeWrapper makes the picker inflate under a Material Components theme,
        // whatever theme the activity has.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = GoodsPickerView(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light))
        activity.setContentView(picker)
        return picker
    }

    /**
     * Returns the pager child at that index, or null if the pager has not created it yet.
     */
    private fun page(picker: GoodsPickerView, position: Int): View? =
        picker.findViewById<ViewPager>(R.id.goods_picker_view_pager).getChildAt(position)

    private fun list(page: View?): RecyclerView = page!!.findViewById(R.id.goods_picker_page_list)

    @Test
    fun theMarketTabListsAndSearchesGoodsAndATapPicksOne() {
        val picker = attachedPicker()
        var picked: Any? = null
        picker.pickListener = { picked = it }
        // Waits both for the pager to have a page and for that page's list to be filled.
        settle(picker) { picker.findViewById<ViewPager>(R.id.goods_picker_view_pager).childCount > 0 && (list(page(picker, 0)).adapter?.itemCount ?: 0) > 0 }

        val market = list(page(picker, 0))
        // All three seeded goods are listed, whatever their owner.
        assertEquals(3, market.adapter!!.itemCount)

        var answered: Boolean? = null
        // The callback receives a success flag; answered stays null until some page replies.
        picker.searchItems("tea") { success, _ -> answered = success }
        // Each searchable page answers; the market's page is the one that filters by the query.
        settle(picker) { answered != null && market.adapter!!.itemCount == 2 }
        assertEquals(true, answered)
        // "tea" matches "Teapot" and "Tea cup" but not "Scarf".
        assertEquals(2, market.adapter!!.itemCount)
        val first = market.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Teapot", first.findViewById<TextView>(R.id.goods_picker_item_title).text.toString())
        first.performClick()
        // The tapped row is Teapot, id 7; the listener gets the Good itself, whose id is a Long.
        assertEquals(7L, (picked as Good).id)
    }

    @Test
    fun noSavedGoodsOfferTheMarketApp() {
        val picker = attachedPicker()
        var openedMarket = false
        picker.openMarketAppListener = { openedMarket = true }
        // Index 2 selects the third tab.
        picker.selectTab(2)
        val pager = picker.findViewById<ViewPager>(R.id.goods_picker_view_pager)
        // Every pager child is searched because the saved tab's page need not be the child at
        // index 2.
        settle(picker) {
            (0 until pager.childCount).any { pager.getChildAt(it).findViewById<View>(R.id.goods_picker_page_message)?.visibility == View.VISIBLE }
        }

        assertEquals(2, pager.currentItem)
        val message = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.goods_picker_page_message) }
            .first { it.visibility == View.VISIBLE }
        // The visible message is the saved-goods empty text, since fave_products is empty.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.goods_picker_fave_empty), message.text.toString())
        message.performClick()
        assertTrue(openedMarket)
    }
}
