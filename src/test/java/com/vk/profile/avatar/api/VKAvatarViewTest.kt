/*
 * Verifies that an avatar view draws its animation at the view's scale and stops and drops that
 * animation once it leaves the window. RecordingAnimation records the x scale of the canvas matrix
 * on each draw and counts stops. The test attaches a 40×40 view, draws once and removes it, then
 * shows that later draws and release calls reach nothing. Native graphics mode backs Canvas and
 * Bitmap with real drawing, so the matrix read in draw holds the applied scale.
 */
package com.vk.profile.avatar.api

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import xsna.AvatarAnimation

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VKAvatarViewTest {

    private class RecordingAnimation : AvatarAnimation {
        val scales = ArrayList<Float>()
        var stopped = 0
        override fun draw(canvas: Canvas) {
            // values[0] is the matrix's horizontal scale entry, so a view scale of 1.5 records
            // 1.5.
            val values = FloatArray(9)
            @Suppress("DEPRECATION")
            canvas.matrix.getValues(values)
            scales.add(values[0])
        }

        override fun stop() {
            stopped++
        }
    }

    @Test
    fun animationIsDrawnOverTheAvatarAtItsScaleAndStoppedWhenTheViewLeavesTheWindow() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val view = VKAvatarView(activity, null)
        root.addView(view, 40, 40)
        val animation = RecordingAnimation()
        view.animation = animation
        view.scale = 1.5f

        view.draw(Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
        assertEquals(listOf(1.5f), animation.scales)

        // Removing the view detaches it from the window, which should stop the animation once and
        // clear the reference.
        root.removeView(view)
        assertEquals(1, animation.stopped)
        assertNull(view.animation)

        // nothing to draw nor to stop any more
        view.draw(Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)))
        // With the reference already cleared, a release does not stop the animation a second time.
        view.releaseAnimation()
        assertEquals(1, animation.scales.size)
        assertEquals(1, animation.stopped)
        // The view's scale is kept after the animation is released.
        assertTrue(view.scale == 1.5f)
    }
}
