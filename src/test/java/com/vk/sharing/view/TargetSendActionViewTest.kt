package com.vk.sharing.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.vk.sharing.api.dto.Target
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The send button of a sharing target: its label follows the state and the target, and the
 * progress of a pending send waits until the new background has been drawn.
 */
@RunWith(RobolectricTestRunner::class)
class TargetSendActionViewTest {

    @Test
    fun labelsFollowTheTargetAndProgressWaitsForTheDraw() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = TargetSendActionView(activity, null)
        activity.setContentView(view)
        val community = Target(-5L, "Club")
        view.bind(community, TargetSendActionView.State.SEND) { 0.5f }
        assertEquals("Publish", view.text.toString())

        // The progress is posted, not applied during bind.
        assertEquals(0f, view.ringDrawable.getProgress(), 0f)
        shadowOf(Looper.getMainLooper()).idle()
        view.layout(0, 0, 200, 80)
        view.draw(Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.ringDrawable.getProgress() >= 0.5f)

        view.bind(Target(7L, "Anna"), TargetSendActionView.State.OPEN, null)
        assertEquals("Open", view.text.toString())
        view.bind(Target(7L, "Anna"), TargetSendActionView.State.CANCEL, null)
        assertEquals("Cancel", view.text.toString())
        assertEquals(TargetSendActionView.State.CANCEL, view.currentState)
    }
}
