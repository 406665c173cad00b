/*
 * Renders VmojiProductsView directly from ProductsViewState and records every action it publishes,
 * with nothing processing the actions. render lays out the root and idles the main looper, so the
 * recycler's rows exist before they are read. Selection comes only from state: a row click just
 * publishes ProductSelect, and the test renders again with the picked product to see the mark and
 * the panel. A back press with a product selected publishes an action and returns true; with none
 * selected it publishes nothing and returns false.
 */
package com.vk.vmoji.character.product.mvi

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.vmoji.R
import com.vk.vmoji.character.model.VmojiProductModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The vmoji character's products: a grid that marks the picked product and shows it in a panel;
 * the panel's taps, the grid's taps and a back press become the screen's actions.
 */
@RunWith(RobolectricTestRunner::class)
class VmojiProductsViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val published = ArrayList<Action>()
    /**
     * The activity is passed both as the context and as the third argument; the lambda appends
     * each published action in order.
     */
    private val view = VmojiProductsView(activity, { published.add(it) }, activity)
    /**
     * Three products with ids 1 to 3, titled "product 1" to "product 3", with null as the third
     * field.
     */
    private val products = (1..3).map { VmojiProductModel(it, "product $it", null) }
    private val list get() = view.rootView.findViewById<RecyclerView>(R.id.recycler_view)
    /**
     * The panel is the container's first child, not the container itself; it is read fresh on
     * every access.
     */
    private val panel get() = view.rootView.findViewById<View>(R.id.container).let { (it as android.view.ViewGroup).getChildAt(0) }

    private fun render(selected: VmojiProductModel?) {
        view.render(ProductsViewState(ProductsViewState.Content(products, selected, refreshing = false)))
        layOut(view.rootView)
        // Idling runs posted layout and binding work, so getChildAt finds bound rows.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPickedProductIsMarkedAndShownInThePanelWhoseTapsArePublished() {
        render(null)
        assertEquals(listOf("product 1", "product 2", "product 3"), (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        assertEquals(View.GONE, panel.visibility)
        // The click only publishes ProductSelect; nothing is marked until the next render supplies
        // products[1] as selected.
        list.getChildAt(1).performClick()

        render(products[1])
        // Only the row at index 1, the selected product, reports isSelected.
        assertEquals(listOf(false, true, false), (0..2).map { list.getChildAt(it).isSelected })
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals("product 2", panel.findViewById<TextView>(R.id.title).text.toString())
        panel.performClick()
        panel.performLongClick()
        // Order matters: the select from the grid comes first, then the tap and long tap from the
        // panel.
        assertEquals(
            listOf(Action.ProductSelect(products[1]), Action.ProductTap(products[1]), Action.ProductLongTap(products[1])),
            published,
        )
    }

    @Test
    fun backClosesAnOpenPanelOnly() {
        render(products[0])
        assertTrue(view.handleBackPress())
        // With a product selected, back returns true and publishes Action.Retry as its one action.
        assertEquals(listOf<Action>(Action.Retry), published)

        render(null)
        assertEquals(View.GONE, panel.visibility)
        // With no selection, back is not consumed and published still holds only that one action.
        assertFalse(view.handleBackPress())
        assertEquals(1, published.size)
    }
}
