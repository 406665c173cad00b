/*
 * Measures LiveCoverRatioLayout with an exact width and an unspecified height, then checks the
 * height it picks. At 320 wide it chooses 400, five fourths of the width. When the width equals
 * the screen's height, five fourths would be too tall, so the height is capped at the screen's
 * height.
 */
package com.vk.profile.ui.cover

import android.view.View.MeasureSpec
import com.vk.core.util.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiveCoverRatioLayoutTest {

    private fun measuredHeight(width: Int): Int {
        val layout = LiveCoverRatioLayout(RuntimeEnvironment.getApplication())
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        return layout.measuredHeight
    }

    @Test
    fun theLiveCoverIsAQuarterTallerThanItIsWide() {
        assertEquals(400, measuredHeight(320))
    }

    @Test
    fun aCoverTallerThanTheScreenIsCutToTheScreensHeight() {
        val screen = Screen.height(RuntimeEnvironment.getApplication())
        assertEquals(screen, measuredHeight(screen))
    }
}
