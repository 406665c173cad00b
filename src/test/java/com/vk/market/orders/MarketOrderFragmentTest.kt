/*
 * Opens MarketOrderFragment in a Robolectric ImNavigationDelegateActivity and checks it against
 * orders served by an ApiServer. setUp starts the server, points ApiRequest at it and signs in
 * user 1 before any screen exists. openOrder then builds the activity for a given order and polls
 * the main looper until the test's condition holds, and tearDown destroys the activity and closes
 * the server. The seed has order 7 of user 1 with two goods, and order 8 of user 2, which user 1
 * must not see.
 */
package com.vk.market.orders

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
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
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * An order, opened through its builder from the app's start: the order (market.getOrderById) and
 * its goods (market.getOrderItems) from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MarketOrderFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable because openOrder sets it; tearDown skips it when it is null.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // Order 7 carries a total, an address and a seller; order 8 has only a seller, and the
        // third item belongs to it.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Petrov"}],
               "market_orders": [
                 {"id": 7, "user_id": 1, "group_id": 5, "display_order_id": "5-7", "status": 1, "address": "Nevsky 1",
                  "total_price": {"amount": "70000", "text": "700 ₽"}, "seller": {"title": "Tea shop", "group_id": 5}},
                 {"id": 8, "user_id": 2, "group_id": 5, "display_order_id": "5-8", "seller": {"title": "Tea shop"}}
               ],
               "market_order_items": [
                 {"order_id": 7, "owner_id": -5, "item_id": 10, "quantity": 2, "title": "Mug", "price": {"amount": "30000", "text": "300 ₽"}, "item": {"id": 10, "owner_id": -5, "title": "Mug"}},
                 {"order_id": 7, "owner_id": -5, "item_id": 11, "quantity": 1, "title": "Tea", "price": {"amount": "10000", "text": "100 ₽"}, "item": {"id": 11, "owner_id": -5, "title": "Tea"}},
                 {"order_id": 8, "owner_id": -5, "item_id": 12, "quantity": 1, "title": "Cap", "price": {"amount": "500", "text": "5 ₽"}, "item": {"id": 12, "owner_id": -5, "title": "Cap"}}
               ]}"""
        )
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        // The token is for user 1, who owns order 7 and not order 8.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Builds and sets up the activity from the order builder and takes the current fragment. It
     * then loops at least once: sleep 10 ms, idle the main looper, and stop when done holds or 5
     * seconds pass. No timeout error is raised; the caller's assertions fail instead.
     */
    private fun openOrder(orderId: Int, done: (MarketOrderFragment) -> Boolean): MarketOrderFragment {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            MarketOrderFragment.MarketOrderBuilder(UserId(1), orderId).createIntent(app)
        ).setup()
        // The builder's intent opens straight on the order screen, so the current fragment after
        // setup is that screen.
        val order = controller!!.get().navigationDelegate.getCurrentFragment() as MarketOrderFragment
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done(order) && System.currentTimeMillis() < deadline)
        return order
    }

    /**
     * The inner RecyclerView of the paginated view, where the header and goods are bound.
     */
    private fun MarketOrderFragment.list(): RecyclerView =
        requireView().findViewById<RecyclerPaginatedView>(R.id.market_order_recycler).recyclerView

    @Test
    fun theOrderShowsItsNumberTotalAndGoods() {
        // Any item at all means the load has answered.
        val order = openOrder(7) { (it.list().adapter?.itemCount ?: 0) > 0 }

        val toolbar = order.requireView().findViewById<Toolbar>(R.id.market_order_toolbar)
        assertEquals("Order 5-7", toolbar.title.toString())
        val list = order.list()
        // Measuring and laying out at 1080 by 1920 makes the list bind its rows, so view holders
        // exist for positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Three items: a header with the order's data, plus the order's two goods.
        assertEquals(3, list.adapter!!.itemCount)
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The header shows the price text from total_price, not the amount.
        assertEquals("700 ₽", header.findViewById<TextView>(R.id.market_order_total).text.toString())
        assertEquals("Nevsky 1", header.findViewById<TextView>(R.id.market_order_address).text.toString())
        val good = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Position 1 is the first good, the Mug, with its price text.
        assertEquals("Mug", good.findViewById<TextView>(R.id.market_order_good_title).text.toString())
        assertEquals("300 ₽", good.findViewById<TextView>(R.id.market_order_good_price).text.toString())
        // No payment action on the order: the pay button stays hidden.
        assertEquals(View.GONE, order.requireView().findViewById<View>(R.id.market_order_bottom_container).visibility)
    }

    @Test
    fun anotherUsersOrderIsNotShownAndTheErrorViewComesUp() {
        // The wait ends when the paginated view's error view shows, the only visible sign that the
        // order was refused.
        val order = openOrder(8) {
            it.requireView().findViewById<RecyclerPaginatedView>(R.id.market_order_recycler).errorView.visibility == View.VISIBLE
        }

        // No header or goods from order 8 reach the list.
        assertEquals(0, order.list().adapter!!.itemCount)
        val paginated = order.requireView().findViewById<RecyclerPaginatedView>(R.id.market_order_recycler)
        assertTrue(paginated.errorView.visibility == View.VISIBLE)
    }
}
