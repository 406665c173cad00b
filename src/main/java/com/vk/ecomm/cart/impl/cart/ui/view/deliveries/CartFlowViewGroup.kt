/*
 * Lays out a list of items as views arranged by one ConstraintLayout Flow helper. setItems turns
 * each item into a view with transform, adds it to this layout, and hands the views' ids to the
 * Flow, which positions them. The gap properties store their value and pass it straight to the
 * Flow, so they can be set before or after items.
 */
package com.vk.ecomm.cart.impl.cart.ui.view.deliveries

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout

class CartFlowViewGroup<T> @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr, defStyleRes) {

    // Turns an item into the view that is placed into the flow.
    var transform: (T) -> View = { View(context) }

    private val flow: Flow = Flow(context)

    /**
     * Stored and also forwarded, so the Flow always holds the current gap.
     */
    var verticalGap: Int = 0
        set(value) {
            field = value
            flow.setVerticalGap(value)
        }

    var horizontalGap: Int = 0
        set(value) {
            field = value
            flow.setHorizontalGap(value)
        }

    init {
        flow.id = View.generateViewId()
        flow.setWrapMode(1)
        flow.setHorizontalStyle(2)
        flow.setVerticalAlign(0)
        flow.setHorizontalBias(0.0f)
        flow.setOrientation(0)
        flow.layoutParams = ConstraintLayout.LayoutParams(-1, -2)
        addView(flow)
    }

    /**
     * Replaces all previous item views, so calling it again never leaves stale views behind.
     */
    fun setItems(list: List<T>) {
        removeAllViews()
        // removeAllViews also detached the Flow, so it has to be added back before the new views
        // reference it.
        addView(flow)
        flow.referencedIds = list.asSequence()
            .map(transform)
            .map { view ->
                addView(view)
                // The Flow finds views by id, so transform must return views that carry distinct
                // ids.
                view.id
            }
            .toList()
            .toIntArray()
    }
}
