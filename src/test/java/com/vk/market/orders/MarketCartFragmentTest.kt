/*
 * Opens MarketCartFragment for shop 5 through ClipsScreenRule, which holds the activity and an
 * ApiServer seeded with market_cart rows, and checks the list against that store. open waits until
 * the adapter has the two rows belonging to user 1 and owner -5, then turns off item animations.
 * Each test acts on a row and polls with rule.settle until both the store and the list reflect the
 * change.
 */
package com.vk.market.orders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.market.orders.checkout.MarketCartCheckoutFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The older cart, opened by its Builder: the viewer's goods of the shop from market.getCart, a
 * quantity changed from the picker (market.editCart), a good taken out, and the checkout it opens.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCartFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(): MarketCartFragment {
        val cart = rule.open<MarketCartFragment>(MarketCartFragment.Builder(UserId(5)).createIntent(RuntimeEnvironment.getApplication()))
        // The two rows are Mug and Tea: Spoon is another user's and Book is another shop's.
        rule.settle { list(cart).adapter?.itemCount == 2 }
        // With no item animator, changed and removed rows update without animation delay, so the
        // child views match the adapter right after a settle.
        list(cart).itemAnimator = null
        return cart
    }

    private fun list(cart: MarketCartFragment): RecyclerView =
        cart.requireView().findViewById<MarketCartRecycler>(R.id.recycler).recyclerView

    /**
     * Reads user 1's stored quantity for a good, or null once its row is gone from the store.
     */
    private fun cartQuantity(id: Long): Int? =
        rule.server.store().all("market_cart").find { it.optLong("id") == id && it.optLong("user_id") == 1L }?.optInt("quantity")

    @Test
    fun theShopsGoodsAreShownAndAQuantityIsChangedFromThePicker() {
        val cart = open()
        assertEquals(listOf("Mug", "Tea"), rowTexts(list(cart), R.id.title))
        assertEquals(listOf("2 pcs.", "1 pcs."), rowTexts(list(cart), R.id.quantity))
        assertEquals(View.VISIBLE, cart.requireView().findViewById<View>(R.id.bottom_panel).visibility)

        // Tapping the quantity opens the picker as a ModalBottomSheet in the activity's fragment
        // manager.
        list(cart).getChildAt(0).findViewById<View>(R.id.quantity).performClick()
        rule.settle { rule.activity.supportFragmentManager.fragments.any { it is ModalBottomSheet } }
        val sheet = rule.activity.supportFragmentManager.fragments.filterIsInstance<ModalBottomSheet>().single()
        // The sheet's list is laid out first so its rows exist to click.
        val picker = ClipsScreenRule.layOut(sheet.dialog!!.findViewById<RecyclerView>(R.id.list))
        // The third row picks 3, as the checks below show.
        picker.getChildAt(2).performClick()

        // Waits on both the server's row and the shown text, since the store and the list change
        // at separate moments.
        rule.settle { cartQuantity(1) == 3 && rowTexts(list(cart), R.id.quantity).firstOrNull() == "3 pcs." }
        assertEquals(3, cartQuantity(1))
        assertEquals(listOf("3 pcs.", "1 pcs."), rowTexts(list(cart), R.id.quantity))
    }

    @Test
    fun theCrossTakesAGoodOutOfTheCart() {
        val cart = open()
        // The cross on the second row, which is Tea.
        ClipsScreenRule.layOut(list(cart)).getChildAt(1).findViewById<View>(R.id.remove).performClick()

        rule.settle { list(cart).adapter?.itemCount == 1 && cartQuantity(2) == null }
        assertEquals(1, list(cart).adapter?.itemCount)
        // The Mug's row is untouched by Tea's removal.
        assertEquals(2, cartQuantity(1))
        assertEquals(null, cartQuantity(2))
    }

    @Test
    fun theCheckoutButtonOpensTheCheckoutOfTheShop() {
        val cart = open()
        cart.requireView().findViewById<View>(R.id.checkout_button).performClick()

        rule.settle { rule.activity.current() is MarketCartCheckoutFragment }
        val checkout = rule.activity.current() as MarketCartCheckoutFragment
        // The checkout gets the same shop's UserId under "owner_id".
        assertEquals(UserId(5), checkout.requireArguments().getParcelable<UserId>("owner_id"))
        assertEquals("Checkout", checkout.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
    }

    companion object {
        /**
         * Only rows with user_id 1 and owner_id -5 belong in shop 5's cart for the signed-in user.
         * The other two rows test the filtering.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "market_cart": [
              {"id": 1, "owner_id": -5, "user_id": 1, "title": "Mug", "price": {"amount": 300, "text": "300 RUB"}, "quantity": 2},
              {"id": 2, "owner_id": -5, "user_id": 1, "title": "Tea", "price": {"amount": 150, "text": "150 RUB"}, "quantity": 1},
              {"id": 3, "owner_id": -5, "user_id": 2, "title": "Spoon", "price": {"amount": 50, "text": "50 RUB"}, "quantity": 1},
              {"id": 4, "owner_id": -6, "user_id": 1, "title": "Book", "price": {"amount": 500, "text": "500 RUB"}, "quantity": 1}
            ]}"""
    }
}
