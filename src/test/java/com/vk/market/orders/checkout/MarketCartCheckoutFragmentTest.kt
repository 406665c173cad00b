/*
 * Drives the checkout screen through ClipsScreenRule against a stub server seeded with SEED. Each
 * test opens the screen for shop 5 with its Builder, waits for the total to appear, and reads the
 * form's RecyclerView as the texts each row shows. Helpers find rows by title and buttons by text,
 * fill text inputs in screen order, and run each screen started for a result in an activity of its
 * own, then pass its result back. Stored orders are read straight from the server's market_orders
 * table. Some tests reopen an order from the orders list to check what was stored.
 */
package com.vk.market.orders.checkout

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import android.app.Activity
import android.content.Intent
import com.vk.market.orders.MarketOrderFragment
import com.vk.market.orders.MarketOrdersFragment
import com.vk.dto.common.id.UserId
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.webapp.fragments.VkPayFragment
import org.robolectric.Shadows.shadowOf
import com.vk.im.R
import com.syvitix.android.fragments.cities.CitySelectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The checkout of a shop's cart, opened by its Builder: the form, delivery methods and shipped
 * goods of market.getCheckout; a pickup point chosen in the delivery point picker and a city in the
 * city picker, or back from the point picker without a pick; a required field left empty; the order
 * placed (market.createOrder) and opened from the viewer's orders with its goods, pickup or typed
 * courier street (a note to the courier aside) and total and, to pay, the wallet opened with the
 * order left unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCartCheckoutFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(): MarketCartCheckoutFragment {
        val checkout = rule.open<MarketCartCheckoutFragment>(
            MarketCartCheckoutFragment.Builder(UserId(5)).setRef("cart").createIntent(RuntimeEnvironment.getApplication())
        )
        // 750 comes from the cart: 2 mugs at 300 plus 1 tea at 150; waiting for it means the
        // checkout data has been bound.
        rule.settle { texts(checkout).contains("Total: 750 RUB") }
        return checkout
    }

    private fun list(checkout: MarketCartCheckoutFragment): RecyclerView =
        layOut(checkout.requireView().findViewById<MarketCheckoutRecycler>(R.id.recycler).getRecyclerView()!!)

    private fun texts(checkout: MarketCartCheckoutFragment): List<String> {
        val list = list(checkout)
        // Flattens the texts shown by the list's current child views, in row order.
        return (0 until list.childCount).flatMap { shownTexts(list.getChildAt(it)) }
    }

    private fun row(checkout: MarketCartCheckoutFragment, title: String): View {
        val list = list(checkout)
        // Matches either the plain title or the required form "title *"; first() throws when no
        // row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { title in shownTexts(it) || "$title *" in shownTexts(it) }
    }

    private fun action(checkout: MarketCartCheckoutFragment, text: String): View {
        // The action buttons sit outside the list, in their own container.
        val actions = checkout.requireView().findViewById<ViewGroup>(R.id.actions_container)
        return (0 until actions.childCount).map { actions.getChildAt(it) }.first { text in shownTexts(it) }
    }

    /**
     * The table may not exist before the first order is placed, so the helper returns an empty
     * list instead of failing.
     */
    private fun orders() = if (rule.server.store().has("market_orders")) rule.server.store().all("market_orders") else emptyList()

    @Test
    fun theCheckoutShowsTheShopsFormAndPicksAPickupPointInThePicker() {
        val checkout = open()
        // "Address *" is shown at opening, so the courier option's form is the one displayed; "2
        // pcs.\n300 RUB" pairs the mug's quantity with its unit price.
        assertTrue(texts(checkout).containsAll(listOf("Delivery", "Courier", "Name *", "Address *", "Mug", "2 pcs.\n300 RUB", "Total: 750 RUB")))
        assertEquals(View.VISIBLE, checkout.requireView().findViewById<View>(R.id.actions_container).visibility)

        inPointPicker(checkout, ::pickFirstPoint)

        rule.settle { texts(checkout).any { "Nevsky 10" in it } }
        // The chosen point's row starts with its service's title, "Post", because the point's
        // service_id 10 matches the field's service.
        assertTrue(texts(checkout).any { it.startsWith("Post, ") && "Nevsky 10" in it })
    }

    @Test
    fun backFromThePointPickerWithoutAPickReturnsToTheCheckoutWithNoPoint() {
        val checkout = open()
        var picker: ImNavigationDelegateActivity? = null
        // The picker activity is captured so it can be checked after forResult returns.
        inPointPicker(checkout) { picker = it; it.onBackPressed() }

        assertTrue(picker!!.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker!!).resultCode)
        // After a cancelled pick, the point field is still required and no address from the picker
        // appears.
        assertTrue("Point *" in texts(checkout) && texts(checkout).none { "Nevsky 10" in it })
    }

    @Test
    fun aPlacedOrderOpensFromTheOrdersListWithItsGoodsPickupAddressAndTotal() {
        val checkout = open()
        inPointPicker(checkout, ::pickFirstPoint)
        rule.settle { texts(checkout).any { "Nevsky 10" in it } }
        fill(checkout, "Anna")
        // The reopened order shows both goods, the chosen pickup address and the total.
        assertTrue(placedOrderRows(checkout).containsAll(listOf("Mug", "Tea", "Nevsky 10", "750 RUB")))
    }

    @Test
    fun aCourierOrderWithANoteEmptyOrFilledOpensFromTheOrdersListWithTheStreetAsItsAddress() {
        // Snapshot of the cart, taken before placing an order empties it; each pass restores it
        // and clears orders, so single() sees only that pass's order.
        val cart = rule.server.store().all("market_cart")
        for (note in listOf("", "Ring twice")) {
            rule.server.store().replaceIf("market_orders", { true }, emptyList())
            rule.server.store().replaceIf("market_cart", { true }, cart)
            val checkout = open()
            // Values go to the text inputs in screen order: name, address, then the courier note.
            fill(checkout, "Anna", "Pushkina 7", note)
            assertTrue("Pushkina 7" in placedOrderRows(checkout))
            // optString returns "" for a missing key, so the empty-note pass holds whether the
            // note was stored empty or not at all.
            assertEquals(note, orders().single().getJSONObject("fields").optString("note"))
        }
    }

    /** Places the order, then opens it with a tap from the viewer's orders list; answers its rows' texts. */
    private fun placedOrderRows(checkout: MarketCartCheckoutFragment): List<String> {
        action(checkout, "Place order").performClick()
        // Placing the order is asynchronous; the wait lasts until the server has stored it.
        rule.settle { orders().isNotEmpty() }
        // The displayed number joins the shop id 5 and the stored order's id with a hyphen.
        val number = "Order 5-${orders().single().optInt("id")}"
        val list = rule.open<MarketOrdersFragment>(MarketOrdersFragment.MarketOrdersFragmentBuilder().createIntent(RuntimeEnvironment.getApplication()))
        rule.settle { number in shownTexts(list.requireView()) }
        (list.requireView().findViewById<View>(R.id.market_orders_item_number).parent as View).performClick()
        // The order screen is opened from the exact intent the tap started.
        val order = rule.open<MarketOrderFragment>(shadowOf(list.requireActivity()).nextStartedActivityForResult.intent)
        val rows = { shownTexts(layOut(order.requireView().findViewById<RecyclerPaginatedView>(R.id.market_order_recycler).recyclerView)) }
        // The wait lasts until the order's rows include both its number and its total.
        rule.settle { number in rows() && "750 RUB" in rows() }
        return rows()
    }

    @Test
    fun aCityIsChosenInTheCityPicker() {
        val checkout = open()
        // Tapping the City row starts the city picker for a result.
        row(checkout, "City").performClick()
        forResult(checkout) { activity ->
            val cities = (rule.shown(activity) as CitySelectFragment).requireView().findViewById<RecyclerView>(R.id.list)
            // The seed has two cities, so the wait lasts until both are listed.
            rule.settle { cities.adapter?.itemCount == 2 }
            // Child 1 is the second seeded city, the one the assertion below expects to see
            // chosen.
            layOut(cities).getChildAt(1).performClick()
        }

        rule.settle { "Saint Petersburg" in texts(checkout) }
        assertTrue("Saint Petersburg" in texts(checkout))
    }

    @Test
    fun anEmptyRequiredFieldStopsTheOrderAndAFilledFormPlacesIt() {
        val checkout = open()
        action(checkout, "Place order").performClick()
        // With the required fields empty, the screen shows an error in the form instead of placing
        // the order.
        rule.settle { "Fill in this field" in texts(checkout) }
        assertTrue("Fill in this field" in texts(checkout))
        // No order reached the server.
        assertEquals(0, orders().size)

        fill(checkout, "Anna", "Nevsky 1")
        action(checkout, "Place order").performClick()

        // The server stores the order, then empties the shop's cart.
        val cartEmptied = { rule.server.store().all("market_cart").none { it.optLong("user_id") == 1L && it.optLong("owner_id") == -5L } }
        // Both conditions are awaited, because the order is stored before the cart is emptied.
        rule.settle { orders().isNotEmpty() && cartEmptied() }
        val order = orders().single()
        assertEquals(0, order.optInt("status"))
        assertEquals("Anna", order.getJSONObject("fields").optString("name"))
        // No delivery option was picked, so the order takes courier, the option shown at opening.
        assertEquals("courier", order.optString("delivery_option_id"))
        assertTrue(cartEmptied())
    }

    @Test
    fun payingGoesThroughTheWalletWhichLeavesTheOrderUnpaid() {
        val checkout = open()
        fill(checkout, "Anna", "Nevsky 1")
        // Pay now first creates the order, which is awaited next, and then starts the wallet for a
        // result.
        action(checkout, "Pay now").performClick()
        rule.settle { orders().isNotEmpty() }
        // The act does nothing; forResult still waits for the wallet screen to finish and returns
        // the intent that started it.
        val wallet = forResult(checkout) { }

        val entry = Navigator.entryFromExtras(wallet.extras)!!
        assertEquals(VkPayFragment::class.java, entry.fragmentClass)
        // The wallet entry carries the id of the order that was just stored.
        assertEquals(orders().single().optInt("id"), entry.args!!.getInt("order_id"))
        rule.settle { checkout.requireView().findViewById<View>(R.id.actions_container).visibility == View.GONE }
        assertEquals(0, orders().single().optInt("status"))
        // Afterwards the actions are hidden and the list is empty, while the stored status is
        // still 0.
        assertEquals(0, list(checkout).adapter!!.itemCount)
    }

    /** Opens the pickup point picker from the checkout's field; [act] acts in it. */
    private fun inPointPicker(checkout: MarketCartCheckoutFragment, act: (ImNavigationDelegateActivity) -> Unit) {
        // Choosing the pickup option swaps in its form; its required Point field must appear
        // before it can be tapped.
        row(checkout, "Pickup point").performClick()
        rule.settle { "Point *" in texts(checkout) }
        row(checkout, "Point").performClick()
        forResult(checkout, act)
    }

    private fun pickFirstPoint(activity: ImNavigationDelegateActivity) {
        val picker = rule.shown(activity) as MarketDeliveryPointPickerFragment
        val points = picker.requireView().findViewById<RecyclerView>(R.id.list)
        // The points arrive asynchronously, so the wait lasts until at least one is listed.
        rule.settle { (points.adapter?.itemCount ?: 0) > 0 }
        layOut(points).getChildAt(0).performClick()
        // Tapping a point only marks it; the select button confirms the choice and ends the
        // picker.
        picker.requireView().findViewById<View>(R.id.select).performClick()
    }

    /**
     * The screen [checkout] started for a result, launched from its intent in an activity of its
     * own; what [act] leaves there as the result goes back to the checkout. Returns the intent.
     */
    private fun forResult(checkout: MarketCartCheckoutFragment, act: (ImNavigationDelegateActivity) -> Unit): Intent {
        val host = checkout.requireActivity()
        // The start is asynchronous, so the wait lasts until the host has started something for a
        // result.
        rule.settle { shadowOf(host).peekNextStartedActivityForResult() != null }
        // Reading the next started activity also removes it from the shadow's queue.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        val screen = rule.launch(started)
        // The launched screen gets the host as its caller, so the result it sets has somewhere to
        // go.
        shadowOf(screen).setCallingActivity(host.componentName)
        act(screen)
        rule.settle { screen.isFinishing }
        // Hands the finished screen's result code and data to the host, as the framework would.
        shadowOf(host).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // One more settle lets the checkout handle the result before the caller checks it.
        rule.settle { true }
        return started
    }

    /**
     * Sets values into the first text inputs in screen order; any extra inputs keep their text.
     */
    private fun fill(checkout: MarketCartCheckoutFragment, vararg values: String) {
        val list = list(checkout)
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<EditText>(R.id.text_input) != null }
            .take(values.size).forEachIndexed { i, field -> field.findViewById<EditText>(R.id.text_input).setText(values[i]) }
        // A real-time pause, so any delayed hand-on of typed text, such as the text input
        // holder's, has passed before settling.
        Thread.sleep(300)
        rule.settle { true }
    }

    companion object {
        /**
         * Amounts are in hundredths: 2 × 30000 + 15000 = 75000, shown as "750 RUB". The courier
         * option's form holds address and note, the pickup option's holds a point limited to
         * service 10, and the shared form holds name and a city preset to id 1.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "cities": [{"id": 1, "title": "Moscow", "country_id": 1}, {"id": 2, "title": "Saint Petersburg", "country_id": 1}],
            "market_cart": [
              {"id": 1, "owner_id": -5, "user_id": 1, "title": "Mug", "price": {"amount": 30000, "text": "300 RUB"}, "quantity": 2},
              {"id": 2, "owner_id": -5, "user_id": 1, "title": "Tea", "price": {"amount": 15000, "text": "150 RUB"}, "quantity": 1}
            ],
            "market_delivery_points": [
              {"id": 1, "service_id": 10, "city_id": 1, "address": {"id": 1, "title": "Nevsky 10", "address": "Nevsky 10", "latitude": 55.75, "longitude": 37.61}}
            ],
            "market_checkouts": [{
              "owner_id": -5, "city_id": 1,
              "delivery_options": [
                {"id": "courier", "title": "Courier", "subtitle": "Tomorrow",
                 "form": [{"field_id": "address", "type": "text", "title": "Address", "is_required": true},
                          {"field_id": "note", "type": "textarea", "title": "Note to the courier"}]},
                {"id": "pickup", "title": "Pickup point",
                 "form": [{"field_id": "point", "type": "delivery_point", "title": "Point", "is_required": true, "services": [{"id": 10, "title": "Post"}]}]}
              ],
              "form": [
                {"field_id": "name", "type": "text", "title": "Name", "is_required": true},
                {"field_id": "city", "type": "city", "title": "City", "city": {"id": 1, "title": "Moscow"}}
              ],
              "actions": [{"type": "do_order", "text": "Place order"}, {"type": "pay", "text": "Pay now", "description": "In the wallet"}]
            }]}"""
    }
}
