/*
 * Fills a CartFlowViewGroup with delivery option titles through its transform, then checks that it
 * adds one view per item plus a single ConstraintLayout Flow that references those views by id, in
 * order. A second setItems call replaces the item views and updates that same Flow.
 */
package com.vk.ecomm.cart.impl.cart.ui.view.deliveries

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CartFlowViewGroupTest {
    @Test
    fun deliveryOptionsAreLaidOutInTheFlowAndReplacedOnUpdate() {
        val context = RuntimeEnvironment.getApplication()
        val group = CartFlowViewGroup<String>(context)
        // Each view gets a fresh id from generateViewId, because the Flow lists its views by id.
        group.transform = { title -> TextView(context).apply { id = View.generateViewId(); text = title } }
        group.horizontalGap = 8

        group.setItems(listOf("Courier", "Pickup point", "Post"))
        val flow = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<Flow>().single()
        val texts = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<TextView>()
        assertEquals(listOf("Courier", "Pickup point", "Post"), texts.map { it.text.toString() })
        // The Flow's referenced ids match the text views' ids in item order.
        assertEquals(texts.map { it.id }, flow.referencedIds.toList())

        group.setItems(listOf("Pickup point"))
        val after = (0 until group.childCount).map { group.getChildAt(it) }
        // Two children remain, the Flow and the one item view; the earlier three item views are
        // gone.
        assertEquals(2, after.size)
        assertEquals(listOf("Pickup point"), after.filterIsInstance<TextView>().map { it.text.toString() })
        // The Flow captured before the update is still in use and now references a single id.
        assertEquals(1, flow.referencedIds.size)
    }
}
