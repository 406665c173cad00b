/*
 * Builds TickSeekbar from an attribute set holding its minimum, maximum, default value and a tick
 * count of 5. It then checks clamping, listener reports, thumb placement after layout and
 * rejection of bad bounds.
 */
package com.vk.photo.editor.views

import com.syvitix.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TickSeekbarTest {
    private fun attrs(min: String, max: String, value: String) = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.tickSeekbarMinValue, min)
        .addAttribute(R.attr.tickSeekbarMaxValue, max)
        .addAttribute(R.attr.tickSeekbarDefaultValue, value)
        .addAttribute(R.attr.tickSeekbarTickCount, "5")
        .build()

    @Test
    fun valuesAreClampedAndReportedUnlessSilenced() {
        val bar = TickSeekbar(RuntimeEnvironment.getApplication(), attrs("-100", "100", "0"))
        assertEquals(0f, bar.value)
        val reported = ArrayList<Float>()
        bar.setOnSeekBarChangeListener(object : TickSeekbar.ChangeListener {
            override fun onProgressChanged(tickSeekbar: TickSeekbar, f: Float) {
                reported.add(f)
            }

            override fun onStartTrackingTouch(tickSeekbar: TickSeekbar) {}

            override fun onStopTrackingTouch(tickSeekbar: TickSeekbar) {}
        })
        // 250 is above the maximum of 100, so the value becomes 100. With the second argument
        // false the listener hears 100, while the call with true below reports nothing.
        bar.setValue(250f, false)
        assertEquals(100f, bar.value)
        bar.setValue(-30f, true)
        assertEquals(-30f, bar.value)
        assertEquals(listOf(100f), reported)
    }

    @Test
    fun theThumbFollowsTheValueAfterLayout() {
        val bar = TickSeekbar(RuntimeEnvironment.getApplication(), attrs("0", "100", "25"))
        bar.layout(0, 0, 200, 40)
        assertEquals(200f, bar.trackLength)
        // With the range 0..100 over a 200 px track, value 25 sits at 25 / 100 × 200 = 50. Five
        // ticks leave four gaps, placed 200 / 4 = 50 apart.
        assertEquals(50f, bar.thumbX)
        assertEquals(50f, bar.tickStep)
    }

    @Test
    fun badBoundsAreRejected() {
        // Equal minimum and maximum, and a default above the maximum, each make the constructor
        // throw IllegalStateException.
        for ((min, max, value) in listOf(Triple("10", "10", "10"), Triple("0", "10", "11"))) {
            try {
                TickSeekbar(RuntimeEnvironment.getApplication(), attrs(min, max, value))
                fail("$min..$max with $value must be rejected")
            } catch (e: IllegalStateException) {
                assertTrue(e.message!!.isNotEmpty())
            }
        }
    }
}
