/*
 * Opens the checkout for one shop in a Robolectric activity against a local API server seeded with
 * three cart goods from two shops and two users, with user 1 signed in. loadedState polls the
 * feature's view state until loading ends, so the tests read items and the error and loading flags
 * from the state rather than from views. Each pause and resume of the activity starts a new load.
 * Pointing ApiRequest at an address where requests fail turns the next load into an error that
 * keeps the earlier items.
 */
package com.vk.ecomm.cart.impl.checkout.fragment

import android.os.Looper
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import xsna.CheckoutViewState

/**
 * The checkout, opened through its builder from the app's start: each resume loads the viewer's
 * cart in the shop.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // Shop -5 has Mug for user 1 and Cap for user 2, and Pen is in shop -6, so the viewer's
        // checkout for -5 holds only Mug.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Oleg", "last_name": "Petrov"}],
               "market_cart": [
                 {"id": 10, "owner_id": -5, "user_id": 1, "title": "Mug", "price": {"amount": 30000, "text": "300 ₽"}, "quantity": 2},
                 {"id": 11, "owner_id": -5, "user_id": 2, "title": "Cap", "price": {"amount": 50000, "text": "500 ₽"}, "quantity": 1},
                 {"id": 12, "owner_id": -6, "user_id": 1, "title": "Pen", "price": {"amount": 1000, "text": "10 ₽"}, "quantity": 1}
               ]}"""
        )
        // Points requests at the seeded server before signing in, with a token issued by its store
        // for user 1.
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Takes the activity down in lifecycle order before closing the server.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun openCheckout(ownerId: Long): CheckoutFragment {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            CheckoutFragment.ArgsBuilder(UserId(ownerId)).createIntent(app)
        ).setup()
        // Runs work posted during setup before the current fragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        return controller!!.get().navigationDelegate.getCurrentFragment() as CheckoutFragment
    }

    private fun CheckoutFragment.loadedState(): CheckoutViewState {
        val deadline = System.currentTimeMillis() + 5000
        // Takes the first state that viewStates emits; it is read again after each idle so the
        // loop sees newer states.
        var state = getFeature().viewStates().blockingFirst()
        // Stops once isLoading is false or after 5 s; on timeout the last state is returned, and
        // the assertions then fail if it is still loading.
        while (state.isLoading && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            state = getFeature().viewStates().blockingFirst()
        }
        return state
    }

    @Test
    fun checkoutLoadsTheViewersCartInTheShop() {
        val checkout = openCheckout(-5)

        val state = checkout.loadedState()
        assertFalse(state.isLoading)
        assertFalse(state.isError)
        // Only item 10, Mug, is user 1's good in shop -5; Cap is user 2's and Pen is in shop -6.
        assertEquals(listOf(10L), state.items.map { it.id })
        assertEquals("300 ₽", state.items[0].priceText)
        // Quantity 2 and the price text come straight from the seed.
        assertEquals(2, state.items[0].quantity)
        assertTrue(checkout.view != null)
    }

    @Test
    fun eachResumeReloadsAndAFailedLoadKeepsTheItems() {
        val checkout = openCheckout(-5)
        assertEquals(1, checkout.loadedState().items.size)

        // A new good for user 1 in shop -5 shows up only after the next resume reloads.
        server.store().add("market_cart", JSONObject("""{"owner_id": -5, "user_id": 1, "title": "Plate", "quantity": 1}"""))
        controller!!.pause().resume()
        assertEquals(listOf("Mug", "Plate"), checkout.loadedState().items.map { it.title })

        ApiRequest.host = "http://127.0.0.1:1/"
        // With the host at a failing address the resume's load ends in an error, yet the state
        // keeps the two items from before.
        controller!!.pause().resume()
        val failed = checkout.loadedState()
        assertTrue(failed.isError)
        assertEquals(2, failed.items.size)
    }
}
