/*
 * Measures SimpleRatioFrameLayout and PrimaryVideoWrapperView with exact specs and checks the side
 * that is derived from the ratio. The horizontal orientation derives height as width ÷ ratio, the
 * vertical one derives width as height ÷ ratio, and a ratio of 0 leaves the given size.
 */
package com.vk.newsfeed.html5

import android.view.View.MeasureSpec
import com.vk.newsfeed.impl.views.PrimaryVideoWrapperView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Attachment frames of a post that keep an aspect ratio. */
@RunWith(RobolectricTestRunner::class)
class SimpleRatioFrameLayoutTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    @Test
    fun horizontalRatioDerivesTheHeightFromTheClampedWidth() {
        val layout = SimpleRatioFrameLayout(context)
        layout.setOrientation(SimpleRatioFrameLayout.ORIENTATION_HORIZONTAL)
        layout.setRatio(1.5f)
        layout.measure(exactly(300), exactly(999))
        assertEquals(300, layout.measuredWidth)
        // 300 ÷ 1.5 = 200.
        assertEquals(200, layout.measuredHeight)

        layout.setMaxWidth(150)
        layout.measure(exactly(300), exactly(999))
        assertEquals(150, layout.measuredWidth)
        // The width is clamped to 150 first, then 150 ÷ 1.5 = 100.
        assertEquals(100, layout.measuredHeight)
    }

    @Test
    fun verticalIsTheDefaultAndABadOrientationIsIgnored() {
        val layout = SimpleRatioFrameLayout(context)
        // 7 is not a known orientation, so the layout stays vertical and its width is 300 ÷ 1.5 =
        // 200.
        layout.setOrientation(7)
        layout.setRatio(1.5f)
        layout.measure(exactly(999), exactly(300))
        assertEquals(200, layout.measuredWidth)

        layout.setRatio(0f)
        layout.measure(exactly(999), exactly(300))
        assertEquals(999, layout.measuredWidth)
    }

    @Test
    fun videoWrapperReportsHeightThenWidthOnlyWhenEnabled() {
        val view = PrimaryVideoWrapperView(context)
        val reported = ArrayList<Pair<Float, Float>>()
        view.updateRatioCallback = { a, b -> reported.add(a to b) }
        view.measure(exactly(320), exactly(180))
        assertEquals(0, reported.size)
        view.setRatioEnabled(true)
        view.measure(exactly(320), exactly(180))
        // One measure after enabling gives exactly one report.
        assertEquals(listOf(180f to 320f), reported)
    }
}
