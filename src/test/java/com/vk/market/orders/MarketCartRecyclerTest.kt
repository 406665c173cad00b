/*
 * Builds a MarketCartRecycler directly in a FragmentActivity, shows its empty state and checks the
 * empty view's layout and its catalog button.
 */
package com.vk.market.orders

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The cart's list: its empty state spans the width and its button goes to the catalog. */
@RunWith(RobolectricTestRunner::class)
class MarketCartRecyclerTest {
    @Test
    fun theEmptyCartsButtonGoesToTheCatalogOnceAListenerIsSet() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val recycler = MarketCartRecycler(activity)
        activity.setContentView(recycler)
        // After showEmpty, the empty view is visible and its layout params fill the width and wrap
        // the height.
        recycler.showEmpty()

        val empty = recycler.emptyView
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, empty.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, empty.layoutParams.height)
        assertEquals(android.view.View.VISIBLE, empty.visibility)

        // Counts listener calls, so a final 1 proves the click before the listener was set called
        // nothing and the later click called it once.
        var opened = 0
        val button = empty.findViewById<android.view.View>(R.id.go_to_catalog)
        button.performClick() // no listener yet: nothing happens
        recycler.goToCatalogListener = { opened++ }
        button.performClick()
        assertEquals(1, opened)
    }
}
