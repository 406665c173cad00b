/*
 * Checks that UserProfileTitleLayout places the view after a name at the end of the name's last
 * line, both when the name wraps and when it fits on one line. title builds the layout at exactly
 * 400 px wide, with a 20 sp name that wraps its content and a 40 x 40 view after it. It measures
 * and lays out the layout, then returns the text and the badge.
 */
package com.vk.profile.view

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.widget.FluidHorizontalLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserProfileTitleLayoutTest {

    private fun title(name: String): Pair<TextView, View> {
        val context = RuntimeEnvironment.getApplication()
        val layout = UserProfileTitleLayout(context, null)
        // At 20 sp, a long name cannot fit on one line within 400 px.
        val text = TextView(context).apply { this.text = name; textSize = 20f }
        val badge = View(context)
        layout.addView(text, FluidHorizontalLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(badge, FluidHorizontalLayout.LayoutParams(40, 40))
        layout.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)
        return text to badge
    }

    @Test
    fun theVerifiedBadgeFollowsTheLastLineOfAWrappedName() {
        val (text, badge) = title("Konstantin Konstantinopolsky-Rimsky the Magnificent Third")
        val last = text.layout.lineCount - 1
        assertTrue(last >= 1)
        val lastLineWidth = (text.layout.getLineRight(last) - text.layout.getLineLeft(last)).toInt()
        // The badge starts where the last line ends: text.right minus the unused width after that
        // line. For example, with right 360, measured width 360 and a 120-px last line, the
        // badge's left edge is 360 - 240 = 120.
        assertEquals(text.right - (text.measuredWidth - lastLineWidth), badge.left)
    }

    @Test
    fun aOneLineNameKeepsTheBadgeRightAfterIt() {
        val (text, badge) = title("Anna")
        assertEquals(1, text.layout.lineCount)
        // With one line, the badge sits directly at the text's right edge.
        assertEquals(text.right, badge.left)
    }
}
