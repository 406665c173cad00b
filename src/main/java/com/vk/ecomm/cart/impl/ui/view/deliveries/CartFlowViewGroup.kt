/*
 * Lays out a list of items as views that wrap into rows, using a ConstraintLayout Flow helper as
 * the group's first child. setItems turns each item into a view through transform, adds it as a
 * child and gives the collected ids to the flow. The gap properties pass their values straight to
 * the flow.
 */
package com.vk.ecomm.cart.impl.ui.view.deliveries

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Примитивная имплементация [Flow]-лейаута для [ViewGroup].
 * Редактирование горизонтальных отступов происходит внутри Flow view.
 */
class CartFlowViewGroup<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val flow: Flow
    /**
     * The default creates an empty View for each item and ignores the item itself, so assign a
     * real factory before calling setItems.
     */
    var transform: (T) -> View = ItemViewFactory(context)

    var verticalGap = 0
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
        flow = Flow(context).apply {
            id = View.generateViewId()
            // Wrapping chain, packed style and bias 0 keep each row's items together at the start
            // edge, and a new row begins when the width runs out.
            setWrapMode(Flow.WRAP_CHAIN)
            setHorizontalStyle(Flow.CHAIN_PACKED)
            setVerticalAlign(Flow.VERTICAL_ALIGN_TOP)
            setHorizontalBias(0f)
            setOrientation(Flow.HORIZONTAL)
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        addView(flow)
    }

    fun setItems(items: List<T & Any>) {
        removeAllViews()
        // removeAllViews also detached the flow, so it is added back before the item views.
        addView(flow)
        val referencedIds = items.asSequence()
            .map(transform)
            .map {
                addView(it)
                it.id
            }.toList()

        // Flow positions only the views whose ids appear here, so transform must return views with
        // distinct ids.
        flow.referencedIds = referencedIds.toIntArray()
    }

    // EN: A factory for creating empty views for each item.
    // RU: Фабрика для создания пустых View для каждой вью модели.
    private class ItemViewFactory(private val context: Context) : (Any?) -> View {
        override fun invoke(item: Any?) = View(context)
    }
}
