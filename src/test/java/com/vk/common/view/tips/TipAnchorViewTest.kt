/*
 * Checks where TipAnchorView places its tip child next to an anchor rectangle in a 1000 px wide
 * layout, and how far the arrow shifts through the SectionBackground's offset. layOut builds the
 * view with one fixed-size child and sets the anchor. It then measures and lays out the view and
 * returns the child, whose bounds the test reads.
 */
package com.vk.common.view.tips

import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import com.vk.common.view.SectionBackground
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TipAnchorViewTest {

    private fun layOut(anchor: RectF, background: SectionBackground): View {
        val view = TipAnchorView(RuntimeEnvironment.getApplication())
        // A 200 x 50 tip whatever space it is offered.
        val tip = object : View(view.context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(200, 50)
        }
        view.addView(tip, ViewGroup.LayoutParams(200, 50))
        view.setAnchor(anchor, false, background, 1f, 1000)
        // The width is exactly 1000 px and the height is bounded at 800 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1000, view.measuredHeight)
        return tip
    }

    @Test
    fun tipNearAnEdgeStaysInsideAndItsArrowMovesBack() {
        val background = SectionBackground(Color.BLACK, 8f, 6f, true)
        // Anchor centred at x=950: a 200 px tip would end at 1050, so it moves 50 px left.
        val tip = layOut(RectF(900f, 0f, 1000f, 30f), background)
        // Centred on 950, the tip would span 850 to 1050. Kept inside the right edge, it spans 800
        // to 1000, and the arrow's offset records the 50 px shift.
        assertEquals(800, tip.left)
        assertEquals(1000, tip.right)
        assertEquals(50, background.offset)

        val centred = SectionBackground(Color.BLACK, 8f, 6f, true)
        val middle = layOut(RectF(450f, 0f, 550f, 30f), centred)
        // Centred on 500, the tip spans 400 to 600, which fits, so nothing shifts and the offset
        // stays 0.
        assertEquals(400, middle.left)
        assertEquals(0, centred.offset)
    }
}
