/*
 * Drives GraffitiActivity with synthetic touch strokes in a 400 × 900 dp mdpi window, using native
 * graphics so strokes are really drawn into bitmaps. The first test draws a straight line, sends
 * it and confirms in the preview, then reads back the saved PNG's size and pixels. The second test
 * checks undo, the 720 px cap on the longer side, the confirmation before dropping a drawing, and
 * clearing by long press. Send is enabled only while the drawing has strokes.
 */
package com.vk.attachpicker

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.syvitix.android.attachments.PendingGraffitiAttachment
import com.vk.attachpicker.drawing.DrawingView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

/**
 * Graffiti, started from its manifest entry: strokes drawn by touch are cropped, scaled and
 * previewed, and sending saves them as a PNG handed back as a PendingGraffitiAttachment.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp-mdpi")
class GraffitiActivityTest {

    /**
     * Grants READ_MEDIA_IMAGES before setup, then idles the main looper so work posted during
     * start runs before the test touches views.
     */
    private fun start(): GraffitiActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(GraffitiActivity::class.java, Intent(app, GraffitiActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Dispatches one stroke: the first point is ACTION_DOWN, the last ACTION_UP, and any between
     * are ACTION_MOVE, 1 ms apart from the same down time. With a single point, index 0 matches
     * DOWN first, so no UP is sent.
     */
    private fun stroke(view: DrawingView, vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
        }
    }

    @Test
    fun drawsAndSendsTheCroppedGraffitiAsAPendingAttachment() {
        val activity = start()
        val drawing = activity.findViewById<DrawingView>(R.id.dv_drawing)
        val send = activity.findViewById<View>(R.id.iv_send)
        // An empty drawing leaves send disabled.
        assertFalse(send.isEnabled)

        // a horizontal line of 100 px with the 6 px pen: cropped with 4 px around, scaled 2x
        stroke(drawing, 100f to 100f, 150f to 100f, 200f to 100f)
        assertTrue(send.isEnabled)
        send.performClick()
        // Idles so the preview container is shown before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_result_container).visibility)

        // The preview's send button confirms, finishes the activity and sets the result.
        activity.findViewById<View>(R.id.tv_send_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val graffiti = shadowOf(activity).resultIntent.getParcelableExtra<PendingGraffitiAttachment>("result_new_graffiti")!!
        // 216 × 16 is the 2x scale of a 108 × 8 crop.
        assertEquals(216, graffiti.width)
        assertEquals(16, graffiti.height)
        val file = File(graffiti.filePath)
        assertTrue(file.name.endsWith(".png"))
        val png = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(216 to 16, png.width to png.height)
        // the line's middle is painted black, the corner is left transparent
        assertEquals(0xFF000000.toInt(), png.getPixel(108, 8))
        // 0 is a fully transparent pixel.
        assertEquals(0, png.getPixel(0, 0))
    }

    @Test
    fun undoClearAndLeavingFollowTheDrawingsState() {
        val activity = start()
        val drawing = activity.findViewById<DrawingView>(R.id.dv_drawing)
        val undo = activity.findViewById<View>(R.id.iv_drawing_undo)
        val send = activity.findViewById<View>(R.id.iv_send)

        // The first stroke spans 690 px vertically and the second is short; undo drops the last
        // one, leaving a history of 1.
        stroke(drawing, 10f to 10f, 20f to 700f)
        stroke(drawing, 30f to 30f, 40f to 40f)
        undo.performClick()
        assertEquals(1, drawing.historySize)
        assertTrue(send.isEnabled)

        // a long vertical stroke: the longer side is capped at 720 px
        send.performClick()
        activity.findViewById<View>(R.id.tv_send_button).performClick()
        val graffiti = shadowOf(activity).resultIntent.getParcelableExtra<PendingGraffitiAttachment>("result_new_graffiti")!!
        // The vertical stroke is taller than wide, so the capped side is the height.
        assertEquals(720, maxOf(graffiti.width, graffiti.height))
        assertTrue(graffiti.height > graffiti.width)

        // a drawing asks before it is dropped; an empty one closes at once
        val other = start()
        val otherDrawing = other.findViewById<DrawingView>(R.id.dv_drawing)
        stroke(otherDrawing, 10f to 10f, 50f to 50f)
        // With strokes present, finish() is held back and a confirmation dialog appears instead.
        other.finish()
        assertFalse(other.isFinishing)
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(other.getString(R.string.picker_editor_exit_confirm), shadowOf(confirm).message)
        // The negative button dismisses the dialog and keeps the activity open.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertFalse(other.isFinishing)

        // A long press on undo clears every stroke, which also disables send.
        other.findViewById<View>(R.id.iv_drawing_undo).performLongClick()
        assertTrue(otherDrawing.isEmpty)
        assertFalse(other.findViewById<View>(R.id.iv_send).isEnabled)
        // Advances the main looper by 400 ms before finishing again; the empty drawing then closes
        // at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        other.finish()
        assertTrue(other.isFinishing)
    }
}
