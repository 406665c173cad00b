/*
 * Drives the cart screen in a Robolectric activity against a local API server seeded from JSON.
 * start seeds the server, points ApiRequest at it and signs user 1 in; openCart then launches the
 * activity and waits for the load. Tests find views by id to see which of the list, shimmer, error
 * and empty states show, and they tap rows and buttons to check the intent of the started
 * activity. start has to run before openCart so the host and sign-in are in place for the first
 * request. tearDown stops the activity, closes the server and resets the feature toggles that one
 * test changes.
 */
package com.vk.ecomm.cart.impl.cart

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The cart, opened through its NavigationBuilder from the app's start: it loads the viewer's
 * cart (market.getCart) and shows the goods, the empty cart or the error.
 */
@RunWith(RobolectricTestRunner::class)
class CartFragmentTest {
    /**
     * Set by start in every test and closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null until a test opens an activity, in which case tearDown's safe calls skip it.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    private fun start(seed: String) {
        server = ApiServer.start(seed)
        // Set before signing in so that every request from the screen goes to the seeded server.
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        // The token comes from the server's own store for user 1, so the server treats the
        // requests as that viewer's.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Takes the activity down in lifecycle order before the server closes.
        controller?.pause()?.stop()?.destroy()
        server.close()
        // Resetting and reloading the toggles undoes applyToggles from the new-empty-cart test, so
        // later tests see the default features.
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun openCart(): CartFragment {
        val app = RuntimeEnvironment.getApplication()
        // setup runs the activity through create, start and resume, so the cart fragment is the
        // current fragment on return.
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            CartFragment.NavigationBuilder(null).createIntent(app)
        ).setup()
        val cart = controller!!.get().navigationDelegate.getCurrentFragment() as CartFragment
        // Polls for at most 5 s, running queued main-thread work every 10 ms, until the feature's
        // first view state has a null loaded value; the do-while always makes at least one pass.
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (cart.getFeature().viewStates().blockingFirst().loaded.value != null && System.currentTimeMillis() < deadline)
        // One more idle lets the views catch up with the last state before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle()
        return cart
    }

    /**
     * True only when the view with this id is VISIBLE; INVISIBLE and GONE both count as not
     * visible.
     */
    private fun CartFragment.visible(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun cartListsTheViewersGoodsOfEveryShopAndOpensATappedOne() {
        // Three goods in two shops, -5 and -6; Cap belongs to user 2, so the viewer's cart holds
        // only Mug and Pen.
        start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market_cart": [
                 {"id": 10, "owner_id": -5, "user_id": 1, "title": "Mug", "price": {"amount": 30000, "text": "300 ₽"}, "quantity": 2},
                 {"id": 11, "owner_id": -5, "user_id": 2, "title": "Cap", "price": {"amount": 50000, "text": "500 ₽"}, "quantity": 1},
                 {"id": 12, "owner_id": -6, "user_id": 1, "title": "Pen", "price": {"amount": 1000, "text": "10 ₽"}, "quantity": 1}
               ]}"""
        )
        val cart = openCart()

        val list = cart.requireView().findViewById<RecyclerView>(R.id.cart_recycler_view)
        // Measures and lays out the list at 1080 by 1920 so that view holders for positions 0 and
        // 1 are bound and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Two rows: Mug from shop -5 and Pen from shop -6; Cap is left out because it belongs to
        // another user.
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mug", first.findViewById<TextView>(R.id.cart_item_title).text.toString())
        assertEquals("300 ₽", first.findViewById<TextView>(R.id.cart_item_price).text.toString())
        assertEquals(true, cart.visible(R.id.cart_recycler_view))
        assertEquals(false, cart.visible(R.id.cart_shimmer_layout))
        assertEquals(false, cart.visible(R.id.cart_error_view))

        // Position 1 is Pen, item 12 of owner -6, so the started VIEW intent must point to that
        // product.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(controller!!.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vk.com/product-6_12", opened.data.toString())
    }

    @Test
    fun anEmptyCartShowsTheEmptyStateAndItsButtonLeadsToTheMarket() {
        // An empty market_cart gives the empty state inside the content container, with neither
        // list nor shimmer showing.
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}], "market_cart": []}""")
        val cart = openCart()

        assertEquals(true, cart.visible(R.id.cart_content_container))
        assertEquals(false, cart.visible(R.id.cart_recycler_view))
        assertEquals(false, cart.visible(R.id.cart_shimmer_layout))
        cart.requireView().findViewById<View>(R.id.cart_empty_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The empty state's button starts an activity whose data is the market page.
        assertEquals("https://vk.com/market", shadowOf(controller!!.get()).nextStartedActivity.data.toString())
    }

    @Test
    fun aFailedLoadShowsTheErrorAndTryAgainLoadsTheCart() {
        // The seeded item cannot load at first here; it is there for the retry after the host is
        // restored.
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
                  "market_cart": [{"id": 10, "owner_id": -5, "user_id": 1, "title": "Mug", "quantity": 1}]}""")
        val host = ApiRequest.host
        // Port 1 on the loopback address, where the request fails, so the first load ends in the
        // error state.
        ApiRequest.host = "http://127.0.0.1:1/"
        val cart = openCart()

        assertEquals(true, cart.visible(R.id.cart_error_view))
        assertEquals(false, cart.visible(R.id.cart_refresh_layout))
        val title = cart.requireView().findViewById<TextView>(R.id.error_title)
        // The error title shows the default string resource.
        assertEquals(cart.getString(R.string.cart_error_default_title), title.text.toString())

        // Restoring the host before tapping retry lets the second request reach the server.
        ApiRequest.host = host
        cart.requireView().findViewById<View>(R.id.error_button).performClick()
        val deadline = System.currentTimeMillis() + 5000
        // Waits up to 5 s for the refresh layout to show, which happens once the retried load
        // succeeds.
        while (!cart.visible(R.id.cart_refresh_layout) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(false, cart.visible(R.id.cart_error_view))
        // The retried load shows the single seeded item.
        assertEquals(1, cart.requireView().findViewById<RecyclerView>(R.id.cart_recycler_view).adapter!!.itemCount)
    }

    /**
     * Collects the text of every TextView in the tree, depth first in child order; a Button is a
     * TextView, so button labels are included.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun withTheNewEmptyCartTheCartHostsTheEmptyCartScreenWithItsButton() {
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}], "market_cart": []}""")
        // Turns the new empty cart toggle on for user 1 before the screen opens.
        FeatureManager.applyToggles(1, hashMapOf(Features.Type.FEATURE_ECOMM_NEW_EMPTY_CART.key to JSONObject().put("enabled", true)), hashMapOf())
        val cart = openCart()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, cart.visible(R.id.cart_empty_cart_container))
        assertEquals(false, cart.visible(R.id.cart_content_container))
        // The new empty screen is a child fragment placed in the empty cart container.
        val empty = cart.childFragmentManager.findFragmentById(R.id.cart_empty_cart_container)!!
        // Fully qualified because two EmptyCartFragment classes are used in this file; this one
        // lives under cart.impl.cart.ui.emptycart.
        assertEquals(com.vk.ecomm.cart.impl.cart.ui.emptycart.EmptyCartFragment::class.java, empty.javaClass)
        assertEquals(listOf("Your cart is empty", "Go to the market"), empty.requireView().texts())
        assertEquals(View.VISIBLE, empty.requireView().findViewById<View>(R.id.cart_empty_holder_button).visibility)
    }

    @Test
    fun theSecondEmptyCartScreenShowsTheEmptyStateAndItsButton() {
        // The seed has no market_cart, and this screen is opened directly rather than through the
        // cart.
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        val app = RuntimeEnvironment.getApplication()
        // A plain Navigator for the other EmptyCartFragment, the one under cart.impl.ui.emptycart.
        val intent = Navigator(com.vk.ecomm.cart.impl.ui.emptycart.EmptyCartFragment::class.java).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        // Runs work posted during setup before the current fragment and its view are read.
        shadowOf(Looper.getMainLooper()).idle()

        val empty = controller!!.get().navigationDelegate.getCurrentFragment()!!
        assertEquals(com.vk.ecomm.cart.impl.ui.emptycart.EmptyCartFragment::class.java, empty.javaClass)
        assertEquals(listOf("Your cart is empty", "Go to the market"), empty.requireView().texts())
    }
}
