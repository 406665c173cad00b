/*
 * Measures the subtitles row at a fixed width and reads each child's measured width, using
 * children that report a set natural width. When the widths add up to more than the row, the
 * narrower subtitles keep their width and the rest share what is left equally.
 */
package com.vk.superapp.ui.views

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The greeting widget's subtitles row: when its subtitles don't fit, only the widest shrink, to equal widths. */
@RunWith(RobolectricTestRunner::class)
class GreetingV2SubtitlesLayoutTest {
    private class Subtitle(context: Context, private val natural: Int) : View(context) {
        /**
         * resolveSize keeps the natural width unless the parent's spec limits or fixes it.
         */
        override fun onMeasure(widthSpec: Int, heightSpec: Int) = setMeasuredDimension(resolveSize(natural, widthSpec), 10)
    }

    private fun widths(available: Int, vararg natural: Int): List<Int> {
        val context = RuntimeEnvironment.getApplication()
        val row = GreetingV2SubtitlesLayout(context, null)
        natural.forEach { row.addView(Subtitle(context, it), LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)) }
        row.measure(View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return (0 until row.childCount).map { row.getChildAt(it).measuredWidth }
    }

    @Test
    fun subtitlesThatDontFitShareTheRowAndOnlyTheWidestShrink() {
        // 50 + 200 + 180 = 430, which is more than 300; the 50 stays, and the 250 left over is
        // split into 125 each.
        assertEquals(listOf(50, 125, 125), widths(300, 50, 200, 180))
        // 50 + 100 = 150 fits within 300, so nothing shrinks.
        assertEquals(listOf(50, 100), widths(300, 50, 100))
    }
}
