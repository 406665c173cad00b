/*
 * Builds MarketProductPublishView on the application context and feeds it State values through
 * setSate. A State whose MarketProduct wraps a Good or a ProductSnippet shows the product
 * container. An empty State shows the add entry instead. Each test instance gets its own view and
 * calls list, and the init block wires a CallbackHolder whose two handlers record "pick" and
 * "delete".
 */
package com.vk.upload.clips.views

import android.view.View
import android.widget.TextView
import com.vk.dto.common.Good
import com.vk.dto.common.Price
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.MarketProduct
import xsna.MarketSource
import xsna.ProductSnippet
import xsna.R

/** The product block of a clip's publish screen: the add entry, the bound product, its removal. */
@RunWith(RobolectricTestRunner::class)
class MarketProductPublishViewTest {

    private val view = MarketProductPublishView(RuntimeEnvironment.getApplication())
    private val calls = ArrayList<String>()

    init {
        view.callback = MarketProductPublishView.CallbackHolder({ calls.add("pick") }, { calls.add("delete") })
    }

    /**
     * A Good with id 7, owner -5 and the given title and price; its other fields are left null,
     * zero or false.
     */
    private fun good(title: String, price: Price?) =
        Good(7L, UserId(-5L), title, null, price, null, 0, false, null)

    @Test
    fun boundGoodShowsItsTitleAndPriceInsteadOfTheAddEntry() {
        // An amount of 45000 is expected to read "450 RUB", so the subtitle shows the amount
        // divided by 100 followed by the currency name.
        view.setSate(MarketProductPublishView.State(MarketProduct(MarketSource.GoodItem(good("Mug", Price(45000, 0, 643, "RUB", null, null))))))

        assertEquals(View.GONE, view.findViewById<View>(R.id.add_market_item_container).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.product_item_container).visibility)
        assertEquals("Mug", view.findViewById<TextView>(R.id.clips_market_title).text.toString())
        assertEquals("450 RUB", view.findViewById<TextView>(R.id.clips_market_subtitle).text.toString())
    }

    @Test
    fun snippetPriceTextIsShownAndClearedWithTheProduct() {
        // The snippet's Price has amount 0 but a ready text of "1 200 RUB", and that text is shown
        // as given.
        val snippet = ProductSnippet("Lamp", null, Price(0, 0, 643, "RUB", "1 200 RUB", null))
        view.setSate(MarketProductPublishView.State(MarketProduct(MarketSource.SnippetItem(snippet))))
        assertEquals("1 200 RUB", view.findViewById<TextView>(R.id.clips_market_subtitle).text.toString())

        // A product with no price clears the subtitle left over from the previous state.
        view.setSate(MarketProductPublishView.State(MarketProduct(MarketSource.GoodItem(good("Cup", null)))))
        assertEquals("Cup", view.findViewById<TextView>(R.id.clips_market_title).text.toString())
        assertEquals("", view.findViewById<TextView>(R.id.clips_market_subtitle).text.toString())

        // An empty State brings back the add entry and hides the product container.
        view.setSate(MarketProductPublishView.State())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.add_market_item_container).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.product_item_container).visibility)
    }

    @Test
    fun clicksReachTheCallback() {
        view.setSate(MarketProductPublishView.State(MarketProduct(MarketSource.GoodItem(good("Mug", null)))))
        view.findViewById<View>(R.id.market_item_view).performClick()
        view.findViewById<View>(R.id.delete_product_view).performClick()
        view.findViewById<View>(R.id.clip_publish_attachment_titles).performClick()
        view.findViewById<View>(R.id.clip_publish_attachment_right_icon).performClick()
        // Clicks on the product row and on the titles both count as pick; the delete button and
        // the right icon both count as delete.
        assertEquals(listOf("pick", "delete", "pick", "delete"), calls)
    }
}
