/*
 * Checks how PercentView sizes itself when measured at an exact width of 400 and an exact height
 * of 77. With a positive ratio, the measured height becomes width times ratio. With a negative or
 * NaN ratio, it stays at the 77 given by the spec. The ratio can come from the layout attribute or
 * from setRatio.
 */
package com.vk.discover

import android.view.View
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PercentViewTest {

    /**
     * Both specs are EXACTLY, so 77 is the height the view reports whenever its ratio does not
     * override it.
     */
    private fun measure(view: View, width: Int): View {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(77, View.MeasureSpec.EXACTLY))
        return view
    }

    @Test
    fun ratioFromLayoutAttributeSetsTheMeasuredSize() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "0.25").build()
        val view = PercentView(RuntimeEnvironment.getApplication(), attrs)
        measure(view, 400)
        assertEquals(400, view.measuredWidth)
        // A ratio of 0.25 at width 400 gives 400 * 0.25 = 100.
        assertEquals(100, view.measuredHeight)
    }

    @Test
    fun setRatioChangesTheMeasureAndNonPositiveFallsBack() {
        val view = PercentView(RuntimeEnvironment.getApplication())
        measure(view, 400)
        assertEquals(400, view.measuredWidth)
        assertEquals(77, view.measuredHeight)

        view.setRatio(0.5f)
        measure(view, 400)
        assertEquals(400, view.measuredWidth)
        assertEquals(200, view.measuredHeight)

        view.setRatio(-1f)
        measure(view, 400)
        // A negative ratio leaves the height from the spec instead of producing a negative size,
        // and NaN below does the same.
        assertEquals(77, view.measuredHeight)

        view.setRatio(Float.NaN)
        measure(view, 400)
        assertEquals(77, view.measuredHeight)
    }
}
