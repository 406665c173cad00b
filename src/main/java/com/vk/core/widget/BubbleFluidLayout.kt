/*
 * Adds a second measuring step after FluidHorizontalLayout's own pass, and that step touches only
 * the view returned by getFluidView().
 */
package com.vk.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Растягивает fluidView до высоты всего лейаута, если он оказался ниже
 * */
class BubbleFluidLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FluidHorizontalLayout(context, attrs, defStyleAttr, defStyleRes) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent pass must run first, because this layout's measuredHeight and the child's
        // measuredHeight compared below both come from it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val restrictableView = getFluidView()
        if (restrictableView.measuredHeight < measuredHeight) {
            // Width stays pinned to the child's measured value, so only its height changes; for
            // example, a 40px-tall child in a 64px-tall row is measured again at exactly 64px.
            restrictableView.measure(
                View.MeasureSpec.makeMeasureSpec(restrictableView.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
            )
        }
    }
}
