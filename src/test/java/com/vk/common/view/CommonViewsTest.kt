/*
 * Checks the layout behaviour of several shared views by measuring them off-screen at a fixed
 * width. The views are the minimum-ratio frame, the text view that ellipsizes at its end with a
 * suffix, the overlay frame built from XML attributes, and the snackbar content that changes
 * orientation with message length. No activity is needed: each view is built on the application
 * context and measured through measureAt.
 */
package com.vk.common.view

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.syvitix.android.R
import com.vk.core.dialogs.snackbar.VkSnackbarContentLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonViewsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Measures at an exact width with unbounded height, so the resulting height is what the view's
     * content and rules ask for. Views built in code have no layout params, so a match-parent by
     * wrap-content pair is supplied when absent.
     */
    private fun View.measureAt(width: Int) {
        if (layoutParams == null) layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    }

    @Test
    fun frameLayoutMinRatioSetsMinimumHeightFromWidth() {
        val layout = FrameLayoutMinRatio(app)
        layout.measureAt(300)
        // With the default ratio the frame sets no minimum height.
        assertEquals(0, layout.minimumHeight)
        // The minimum height is width divided by ratio: 300 / 1.5 = 200. The empty frame then
        // measures to that minimum.
        layout.ratio = 1.5f
        layout.measureAt(300)
        assertEquals(200, layout.minimumHeight)
        assertEquals(200, layout.measuredHeight)
    }

    @Test
    fun ellipsizeEndKeepsShortTextAndAddsSuffixWhenForced() {
        val view = TextViewEllipsizeEnd(app)
        view.maxLines = 2
        // The third argument forces the suffix. With false, text that fits is left unchanged. With
        // true, " more" is appended even though the text fits.
        view.setEllipsizedText("short", " more", false)
        view.measureAt(1000)
        assertEquals("short", view.text.toString())

        view.setEllipsizedText("short", " more", true)
        view.measureAt(1000)
        assertTrue(view.text.toString().endsWith(" more"))
    }

    @Test
    fun ellipsizeEndCutsLongTextAtMaxLinesAndKeepsSpans() {
        val view = TextViewEllipsizeEnd(app)
        view.maxLines = 1
        val text = SpannableString("line one\nline two\nline three")
        // Style 1 is Typeface.BOLD, set over "line". It must survive the cut, which shows that
        // truncation keeps spans instead of flattening the text to a plain string.
        text.setSpan(StyleSpan(1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setEllipsizedText(text, "…more", false)
        view.measureAt(1000)
        val shown = view.text
        assertTrue(shown.toString().startsWith("line one"))
        assertFalse(shown.toString().contains("line two"))
        assertTrue(shown.toString().endsWith("…more"))
        // Exactly one StyleSpan remains in the shown text after the cut.
        assertEquals(1, (shown as Spanned).getSpans(0, shown.length, StyleSpan::class.java).size)
    }

    @Test
    fun overlayFrameLayoutReadsItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ov_overlay, "@android:drawable/btn_default")
            .addAttribute(R.attr.ov_fillBounds, "true")
            .build()
        val layout = OverlayFrameLayout(app, attrs)
        // Setting an overlay switches drawing on for the layout.
        assertFalse(layout.willNotDraw())
        // overlay is a private field and is read by reflection, so renaming it breaks this test.
        val overlay = OverlayFrameLayout::class.java.getDeclaredField("overlay").apply { isAccessible = true }.get(layout)
        assertTrue(overlay != null)
    }

    @Test
    fun snackbarContentPutsTheActionBelowAMessageOfMoreThanTwoLines() {
        val layout = VkSnackbarContentLayout(app)
        val message = layout.findViewById<TextView>(R.id.tv_message)
        message.text = "Saved"
        layout.measureAt(1000)
        // A one-line message keeps the action beside it. Three lines move the action below.
        assertEquals(LinearLayout.HORIZONTAL, layout.orientation)
        message.text = "one\ntwo\nthree"
        layout.measureAt(1000)
        assertEquals(LinearLayout.VERTICAL, layout.orientation)
    }
}
