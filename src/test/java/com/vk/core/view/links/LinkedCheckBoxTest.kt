/*
 * Robolectric test that LinkedCheckBox sends a tap on a ClickableSpan in its text to that span and
 * to its link listener instead of toggling. A tap beyond the text stays with the check box.
 * Touches are fed straight into onTouchEvent, so the box must first be measured and laid out to
 * have a text layout to hit.
 */
package com.vk.core.view.links

import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LinkedCheckBoxTest {

    private fun touch(view: View, action: Int, x: Float, y: Float): Boolean {
        val now = SystemClock.uptimeMillis()
        // The down time and event time are the same. The final 0 is the meta state.
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        // The event is recycled after use. The return value says whether the view handled it.
        return view.onTouchEvent(event).also { event.recycle() }
    }

    @Test
    fun tapOnALinkClicksItInsteadOfToggling() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val box = LinkedCheckBox(activity)
        var spanClicks = 0
        var listenerClicks = 0
        val text = SpannableString("terms and more text after the link")
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                spanClicks++
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        box.text = text
        box.setOnLinkClickListener { listenerClicks++ }
        activity.setContentView(box)
        box.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        box.layout(0, 0, 1000, 200)

        // This point is one pixel inside the text's top-left corner, over the first letter of
        // "terms".
        val x = box.totalPaddingLeft + 1f
        val y = box.totalPaddingTop + 1f
        assertTrue(touch(box, MotionEvent.ACTION_DOWN, x, y))
        assertTrue(touch(box, MotionEvent.ACTION_UP, x, y))
        assertEquals(1, spanClicks)
        // The one tap reached both the span and the listener set through setOnLinkClickListener.
        assertEquals(1, listenerClicks)
        assertFalse("the tap went to the link, not the check box", box.isChecked)

        // a tap past the end of the text is the check box's own
        val far = box.totalPaddingLeft + box.layout.getLineRight(0) + 50f
        touch(box, MotionEvent.ACTION_DOWN, far, y)
        touch(box, MotionEvent.ACTION_UP, far, y)
        // The span count is unchanged by this tap.
        assertEquals(1, spanClicks)
    }
}
