/*
 * Measures and lays out FeedbackStarsView with given start and end labels, then checks its size
 * and where the labels sit. With short labels the view is as wide as the star row and the labels
 * stack beneath it. Labels wider than that row set the view's width and sit at its two edges.
 */
package com.vk.newsfeed.impl.views

import android.view.View
import android.view.View.MeasureSpec
import org.robolectric.RuntimeEnvironment
import com.vk.core.util.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedbackStarsViewTest {

    /**
     * A view built without attributes, with its two label texts set before measuring.
     */
    private fun view(start: String, end: String): FeedbackStarsView {
        val v = FeedbackStarsView(RuntimeEnvironment.getApplication(), null)
        v.startLabel.text = start
        v.endLabel.text = end
        return v
    }

    private fun measure(v: View, width: Int) {
        // Width is at most the given value and height is unbounded; laying out at the measured
        // size gives the labels their positions.
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    @Test
    fun shortLabelsTakeTheStarRowWidthAndStackBelowTheStars() {
        val v = view("", "")
        measure(v, 2000)
        // five 28dp stars with four 14dp gaps between them
        assertEquals(Screen.dp(5 * 28 + 4 * 14), v.measuredWidth)
        // The height adds 8dp, the taller label and 28dp, the height of one star.
        assertEquals(Screen.dp(8) + maxOf(v.startLabel.measuredHeight, v.endLabel.measuredHeight) + Screen.dp(28), v.measuredHeight)
        // The labels start no higher than the bottom of the star row.
        assertTrue(v.startLabel.top >= v.ratingView.measuredHeight)
    }

    @Test
    fun longLabelsWidenTheViewAndSitAtOppositeEdges() {
        val v = view("bad ".repeat(100), "good ".repeat(100))
        measure(v, 2000)
        // Both labels side by side, plus the view's gap between them.
        val labels = v.startLabel.measuredWidth + v.endLabel.measuredWidth + v.labelsGap
        // Makes sure the labels really exceed the 196dp star row, so the width check below tests
        // the wide-label case.
        assertTrue(labels > Screen.dp(196))
        assertEquals(labels, v.measuredWidth)
        assertEquals(0, v.startLabel.left)
        assertEquals(v.measuredWidth, v.endLabel.right)
    }
}
