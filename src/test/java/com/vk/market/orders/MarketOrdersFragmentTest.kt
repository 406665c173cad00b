/*
 * Launches the orders screen against a stub API server seeded with two users and three orders,
 * with user 1 signed in. The test polls the main looper until the list and the toolbar badge fill,
 * lays the list out, and checks the rows, pay buttons and badge count. It then taps a row and
 * checks the navigator entry that the tap starts. The server and the activity controller are
 * shared by setUp, the test and tearDown, and setUp must run first because it points every request
 * at the server's host.
 */
package com.vk.market.orders

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The viewer's orders, opened through the screen's builder from the app's start: the list comes
 * from market.getOrders, the badge counts the orders that wait for payment, and a tapped order
 * opens the order's screen.
 */
@RunWith(RobolectricTestRunner::class)
class MarketOrdersFragmentTest {
    /**
     * Holds the seed data for each test and is closed in tearDown after the activity is destroyed.
     */
    private lateinit var server: ApiServer
    /**
     * Nullable so that tearDown drives the lifecycle only when a test actually built an activity.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // Orders 7 and 9 belong to user 1 and order 8 to user 2, so the signed-in viewer should
        // see two orders; of those, only 9 carries a payment_action, which is why the badge is
        // expected to read 1.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Petrov"}],
               "market_orders": [
                 {"id": 7, "user_id": 1, "group_id": 5, "display_order_id": "5-7", "total_price": {"amount": "70000", "text": "700 ₽"}, "seller": {"title": "Tea shop"}},
                 {"id": 8, "user_id": 2, "group_id": 5, "display_order_id": "5-8", "seller": {"title": "Tea shop"}},
                 {"id": 9, "user_id": 1, "group_id": 6, "display_order_id": "6-9", "total_price": {"amount": "1000", "text": "10 ₽"}, "seller": {"title": "Pens"},
                  "payment_action": {"type": "pay", "button_title": "Pay"}}
               ]}"""
        )
        // Set before signing in, so the sign-in and every later request reach the seeded server.
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        // A token for user 1 makes that user the viewer whose orders the screen asks for.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // Sign-in listeners hear of the success before the screen is built, so the screen starts
        // in a signed-in session.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Safe calls skip the pause, stop and destroy sequence when no activity was built.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun ordersListTheViewersOrdersAndATapOpensTheOrder() {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            MarketOrdersFragment.MarketOrdersFragmentBuilder().createIntent(app)
        ).setup()
        val orders = controller!!.get().navigationDelegate.getCurrentFragment() as MarketOrdersFragment
        // The lambda looks the badge up anew on each call, reading the action view of the toolbar
        // menu's second item, so it never holds a stale view.
        val counter = { orders.requireView().findViewById<Toolbar>(R.id.market_orders_toolbar).menu.getItem(1).actionView!!.findViewById<TextView>(R.id.market_orders_counter) }
        val list = { orders.requireView().findViewById<ViewGroup>(R.id.market_orders_list_container).getChildAt(0) as com.vk.lists.RecyclerPaginatedView }
        // Caps the wait at five seconds; if the data never arrives, the assertions below report
        // the failure.
        val deadline = System.currentTimeMillis() + 5000
        do {
            // The real-time sleep lets background request work progress; idle() then runs whatever
            // it posted to the main thread.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (((list().adapter?.itemCount ?: 0) < 2 || counter().text.isEmpty()) && System.currentTimeMillis() < deadline)

        val recycler: RecyclerView = list().recyclerView
        // Holders only exist after a layout pass, so without a fixed 1080x1920 measure and layout
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        assertEquals(2, list().adapter!!.itemCount)
        val first = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        // Order 9 is first here although it is last in the seed, and it is the only shown order
        // with a payment_action, hence its visible pay button.
        assertEquals("Order 6-9", first.findViewById<TextView>(R.id.market_orders_item_number).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.market_orders_item_pay).visibility)
        val second = recycler.findViewHolderForAdapterPosition(1)!!.itemView
        // The second row is order 7, showing its total_price text; it has no payment_action, so
        // its pay button is gone.
        assertEquals("700 ₽", second.findViewById<TextView>(R.id.market_orders_item_total).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.market_orders_item_pay).visibility)
        assertEquals("1", counter().text.toString())

        second.performClick()
        // The tap starts an activity for a result; reading it from the shadow also removes it from
        // the queue.
        val opened = shadowOf(controller!!.get()).nextStartedActivityForResult
        // The started intent's extras decode back into a navigator entry, which must name the
        // order screen and carry order id 7.
        val entry = Navigator.entryFromExtras(opened.intent.extras)!!
        assertEquals(MarketOrderFragment::class.java, entry.fragmentClass)
        assertEquals(7, entry.args!!.getInt(com.vk.navigation.NavigatorKeys.ORDER_ID))
    }
}
