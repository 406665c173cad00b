/*
 * Checks how LiveShine sizes its two children from the shineWidth, shineHeight and
 * backgroundPadding attributes. Child 0 is the background and child 1 is the glare, picked by
 * position. It also checks that the view draws and animates with no attributes and with no layout.
 */
package com.vk.libvideo.live.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.vk.core.util.Screen
import com.vk.libvideo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiveShineTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun backgroundFillsShineBoxMinusPaddingAndGlareIsTwiceTheBox() {
        // Pixel units keep the expected numbers independent of screen density.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.shineWidth, "32px")
            .addAttribute(R.attr.shineHeight, "20px")
            .addAttribute(R.attr.backgroundPadding, "2px")
            .build()
        val shine = LiveShine(context, attrs)

        val background = shine.getChildAt(0)
        // Padding comes off both sides: 32 − 2 × 2 = 28 wide and 20 − 2 × 2 = 16 high.
        assertEquals(28, background.layoutParams.width)
        assertEquals(16, background.layoutParams.height)
        assertEquals(2, (background.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertNotNull(background.background)
        // The glare is twice the shine box: 2 × 32 = 64 and 2 × 20 = 40.
        assertEquals(64, shine.getChildAt(1).layoutParams.width)
        assertEquals(40, shine.getChildAt(1).layoutParams.height)
    }

    @Test
    fun defaultsApplyWithoutAttributesAndDrawingWorksBeforeAndAfterLayout() {
        val shine = LiveShine(context)
        // With no attributes the box defaults to 32 by 20 dp, converted through Screen.dp.
        assertEquals(Screen.dp(32f), shine.getChildAt(0).layoutParams.width)
        assertEquals(Screen.dp(20f), shine.getChildAt(0).layoutParams.height)

        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        // Drawing before any measure or layout exercises the zero-size case; the test passes if it
        // does not throw.
        shine.draw(canvas)
        shine.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        shine.layout(0, 0, 100, 60)
        shine.draw(canvas)
        // There is no assertion, so the test passes as long as startAnimation does not throw.
        shine.startAnimation()
    }
}
