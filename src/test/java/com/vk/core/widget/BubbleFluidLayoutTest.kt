/*
 * Robolectric test of BubbleFluidLayout, measured at an exact width of 200 and an unspecified
 * height. It checks that the fluid child gets the width the other child leaves and is stretched to
 * the row's height, and that the other child is placed after it.
 */
package com.vk.core.widget

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BubbleFluidLayoutTest {

    private val exactly = View.MeasureSpec.EXACTLY

    @Test
    fun fluidChildTakesTheRestOfTheRowAndTheFullHeight() {
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val layout = BubbleFluidLayout(context)
        val fluid = View(context)
        val side = View(context)
        // The fluid view asks for MATCH_PARENT width but only 10 px of height.
        layout.addView(fluid, FluidHorizontalLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 10).apply { isFluid = true })
        layout.addView(side, FluidHorizontalLayout.LayoutParams(30, 50))

        layout.measure(View.MeasureSpec.makeMeasureSpec(200, exactly), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

        // 200 less the side view's 30 leaves 170.
        assertEquals(170, fluid.measuredWidth)
        // The tallest child, side at 50, sets the row height.
        assertEquals(50, layout.measuredHeight)
        // the short fluid view is stretched to the bubble's height
        assertEquals(50, fluid.measuredHeight)
        // The side view is laid out right after the fluid one, at x = 170.
        assertEquals(170, side.left)
        assertEquals(fluid, layout.getFluidView())
    }
}
