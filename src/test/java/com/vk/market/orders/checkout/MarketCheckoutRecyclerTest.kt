package com.vk.market.orders.checkout

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The checkout's list: its empty state is its own note with the orders button, whose tap reaches
 * the listener set last; without a listener the tap does nothing.
 */
@RunWith(RobolectricTestRunner::class)
class MarketCheckoutRecyclerTest {

    @Test
    fun theEmptyCheckoutShowsItsOrdersButtonWhichOpensTheOrders() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val recycler = MarketCheckoutRecycler(activity)
        val button = recycler.findViewById<View>(R.id.market_checkout_orders_button_layout)
        assertSame(recycler.emptyView, button.parent)

        button.performClick()
        val clicked = ArrayList<View>()
        recycler.setOnOrdersButtonClickListener { clicked.add(it) }
        recycler.showEmpty()
        button.performClick()

        assertEquals(View.VISIBLE, recycler.emptyView.visibility)
        assertEquals(listOf(button), clicked)
    }
}
