package com.vk.crop

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The crop editor widget: a bitmap set on CropImageView gets a frame of its aspect ratio once the
 * view is drawn; the image always covers the frame after a turn or a drag; the cut bitmap has the
 * frame's shape.
 */
@RunWith(RobolectricTestRunner::class)
class CropImageViewTest {
    private fun show(view: CropImageView): CropImageView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(300, 300)) })
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    private fun withBitmap(view: CropImageView, w: Int, h: Int, config: CropConfig = CropConfig(CropConfig.FREE), settings: CropSettings? = null): CropController {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { addView(view, FrameLayout.LayoutParams(300, 300)) })
        view.setBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), config, settings, true, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(view.cropController)
        return view.cropController
    }

    /** Whether the image, as the view shows it, lies under every corner of the crop frame. */
    private fun covers(c: CropController, w: Int, h: Int): Boolean {
        val f = c.cropView
        val inverse = Matrix().also { c.imageMatrix.invert(it) }
        val pts = floatArrayOf(f.x0, f.y0, f.x1, f.y0, f.x0, f.y1, f.x1, f.y1)
        inverse.mapPoints(pts)
        return pts.toList().chunked(2).all { (x, y) -> x >= -0.5f && y >= -0.5f && x <= w + 0.5f && y <= h + 0.5f }
    }

    @Test
    fun framesTheImageTurnsItAndCutsTheFramedPart() {
        val view = CropImageView(Robolectric.buildActivity(Activity::class.java).get())
        val c = withBitmap(view, 400, 200)
        // 300 px less 16 px of padding on each side, at the image's 2:1.
        assertEquals(268f, c.cropView.cropWidth, 0.5f)
        assertEquals(134f, c.cropView.cropHeight, 0.5f)
        assertTrue(covers(c, 400, 200))
        val cut = view.cropBitmap(200)
        assertEquals(200 to 100, cut.width to cut.height)

        view.rotateLeft()
        assertEquals(-90f, c.state.rotation, 0.01f)
        assertEquals(0.5f, c.cropView.cropAspectRatio, 0.01f)
        assertTrue(covers(c, 400, 200))
        val turned = view.cropBitmap(100)
        assertEquals(100 to 200, turned.width to turned.height)

        // A drag far to the right leaves a gap; lifting the finger fits the image back.
        val t = SystemClock.uptimeMillis()
        val touch = { action: Int, x: Float -> MotionEvent.obtain(t, t, action, x, 150f, 0) }
        view.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f))
        view.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 290f))
        assertTrue(!covers(c, 400, 200))
        view.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 290f))
        assertTrue(covers(c, 400, 200))
    }

    @Test
    fun keepsAFixedAspectRatioAZoomAndACircleAndRefusesBadInput() {
        // A square config on a wide image, zoomed twice: a frame half the largest square.
        val c = withBitmap(CropImageView(Robolectric.buildActivity(Activity::class.java).get()), 400, 200, CropConfig(1f), CropSettings(2f))
        assertEquals(134f, c.cropView.cropWidth, 0.5f)
        assertEquals(134f, c.cropView.cropHeight, 0.5f)
        assertTrue(covers(c, 400, 200))

        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.civ_circleCrop, "true").build()
        val circle = CropImageView(activity, attrs)
        assertTrue(circle.cropView is CircleCropView)
        val cc = withBitmap(circle, 200, 400)
        assertEquals(cc.cropView.cropWidth, cc.cropView.cropHeight, 0.5f)
        assertTrue(covers(cc, 200, 400))

        assertThrows { CropConfig(-1f) }
        assertThrows { CropSettings(0.5f) }
        assertThrows { c.cropBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 0) }
        show(CropImageView(activity)).setBitmap(null, null, null, true, true) // no bitmap: nothing to frame
    }

    private fun assertThrows(block: () -> Unit) {
        val failed = try { block(); false } catch (e: IllegalArgumentException) { true }
        assertTrue(failed)
    }
}
