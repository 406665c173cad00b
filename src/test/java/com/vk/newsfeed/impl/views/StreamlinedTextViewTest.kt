/*
 * Lays out StreamlinedTextView at fixed widths and checks three things: the line cap with its
 * ellipsis, where an appended view goes after the last line, and that touches reach a
 * ClickableLinkSpan only over its text. Native graphics mode gives real text measurement, so the
 * line counts and glyph positions read from the view's Layout are real.
 */
package com.vk.newsfeed.impl.views

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import com.vk.core.view.links.ClickableLinkSpan

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StreamlinedTextViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Exact width and unbounded height, then a layout at the measured size, so the text layout
     * exists before any line query.
     */
    private fun measured(view: StreamlinedTextView, width: Int = 300): StreamlinedTextView {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    @Test
    fun aLongTextStopsAtItsMaxLinesWithAnEllipsisAndAnAppendedViewFollowsTheLastLine() {
        val view = StreamlinedTextView(activity)
        view.setTextSize(14f)
        view.setText("word ".repeat(80).trim())
        view.setMaxLines(2)
        val badge = TextView(activity).apply { text = "new" }
        view.addAppendedView(badge)
        // The asserts expect eighty words at 300 px to overflow two lines, so the cap must cut the
        // text and add the ellipsis.
        measured(view)

        val layout = view.layout!!
        assertEquals(2, layout.lineCount)
        assertTrue(view.visibleText.endsWith("…"))
        assertEquals(layout.height, view.measuredHeight)
        // The badge starts at or past the right end of the second line and still ends inside the
        // 300 px width.
        assertTrue(badge.left >= layout.getLineRight(1).toInt())
        assertTrue(badge.right <= 300)

        // Lifting the cap takes a new measure; the same text then runs to more than two lines.
        view.setMaxLines(Int.MAX_VALUE)
        measured(view)
        assertTrue(view.layout!!.lineCount > 2)
    }

    @Test
    fun aTapOnALinkGoesToItsSpanAndATapBesideItDoesNot() {
        val clicks = mutableListOf<String>()
        // The link covers characters 4 to 13, so offset 6, used below, lies inside it.
        val text = SpannableStringBuilder("see ").append("this link", object : ClickableLinkSpan("https://example.org", Color.BLUE) {
            override fun onClick(activity: Activity?, view: View?) {
                clicks += "link"
            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" and more words after it")
        val view = StreamlinedTextView(activity)
        view.setText(text)
        activity.setContentView(view)
        measured(view, 1000)
        val layout = view.layout!!
        val linkX = layout.getPrimaryHorizontal(6) + view.paddingLeft
        val y = (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f + view.getTotalPaddingTop()

        tap(view, linkX, y)
        assertEquals(listOf("link"), clicks)

        SystemClock.sleep(500)
        // Two characters before the end falls in the trailing plain words, so no span is hit and
        // the list still holds one click.
        tap(view, layout.getPrimaryHorizontal(text.length - 2), y)
        assertEquals(listOf("link"), clicks)
    }

    /**
     * A tap is a DOWN and an UP at the same point 50 ms apart, both sent through
     * dispatchTouchEvent.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
