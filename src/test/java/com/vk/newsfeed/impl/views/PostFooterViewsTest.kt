/*
 * Checks three feed views under Robolectric by measuring and laying them out by hand with fixed
 * specs, then reading child positions; it also checks the caption layout's divider, which comes
 * from the theme. Each view is built in code, so steps that inflation or a parent would normally
 * do, such as onFinishInflate or setting layout params, are called directly before the asserts.
 * Child offsets in the asserts follow from centring: left = (parent width − width of the children)
 * / 2.
 */
package com.vk.newsfeed.impl.views

import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The row of a post's footer buttons and the frame of its main attachment. */
@RunWith(RobolectricTestRunner::class)
class PostFooterViewsTest {
    /**
     * Application context: views built on it get no activity theme, so the caption test sets a
     * theme itself.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * EXACTLY specs fix the widths, so each view lays out at a known size.
     */
    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    /**
     * An unbounded height lets the footer pick its own height, which the first test expects to be
     * the 40 of its buttons' layout params.
     */
    private val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

    /**
     * Adds a plain view as a footer child. Its layout params use the given width both as the size
     * and as the specified width, a height of 40, and the given gravity (0 unless passed).
     */
    private fun button(footer: FooterButton, width: Int, gravity: Int = 0) = View(context).also {
        footer.addView(it, FooterButton.LayoutParams(width, 40).apply { specifiedWidth = width; this.gravity = gravity })
    }

    @Test
    fun buttonsAreCenteredAndACollapsedRowDropsThoseTooWideForTheScreen() {
        val footer = FooterButton(context, null)
        val like = button(footer, 100)
        val share = button(footer, 100, gravity = 100_000)
        // Two 100-wide buttons in 400: the sum is 200, so the row starts at (400 − 200) / 2 = 100
        // and the second button follows at 200.
        footer.measure(exactly(400), unspecified)
        footer.layout(0, 0, 400, footer.measuredHeight)
        assertEquals(200, footer.childrenWidthSum)
        assertEquals(40, footer.measuredHeight)
        assertEquals(100, like.left)
        assertEquals(200, share.left)

        // Collapsing takes effect only after a fresh measure and layout. Here the button with
        // gravity 100_000 is dropped and the one with gravity 0 is kept.
        footer.setCollapsed(true)
        footer.measure(exactly(400), unspecified)
        footer.layout(0, 0, 400, footer.measuredHeight)
        assertTrue(footer.getChildExcluded(share))
        assertFalse(footer.getChildExcluded(like))
        // Only the kept button counts now, so it centres at (400 − 100) / 2 = 150.
        assertEquals(100, footer.childrenWidthSum)
        assertEquals(150, like.left)
    }

    @Test
    fun layoutAttributesGiveTheSpecifiedSizeAndGravity() {
        // Sizes are given in px, so the asserted values equal the strings with no density scaling.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.layout_width, "wrap_content")
            .addAttribute(android.R.attr.layout_height, "wrap_content")
            .addAttribute(R.attr.specifiedWidth, "48px")
            .addAttribute(R.attr.gravity, "360px")
            .build()
        // generateLayoutParams reads the footer's own attributes from the set. No specifiedHeight
        // is given, so it stays WRAP_CONTENT.
        val lp = FooterButton(context, null).generateLayoutParams(attrs) as FooterButton.LayoutParams
        assertEquals(48, lp.specifiedWidth)
        assertEquals(360, lp.gravity)
        assertTrue(lp.hasSpecifiedSize())
        assertEquals(FooterButton.LayoutParams.WRAP_CONTENT, lp.specifiedHeight)
    }

    @Test
    fun attachmentContentIsCappedAndCenteredInTheRow() {
        val layout = PrimaryAttachmentLayout(context, null)
        // The height 0 read from these params is what makes the layout a square of the content
        // width.
        layout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0)
        layout.setContentMaxWidth(300)
        val child = View(context)
        layout.addView(child, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        layout.measure(exactly(500), MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST))
        layout.layout(0, 0, 500, layout.measuredHeight)
        assertEquals(500, layout.measuredWidth)
        // height 0 means a square of the content width
        assertEquals(300, layout.measuredHeight)
        // The 300-wide content is centred in the 500 row: (500 − 300) / 2 = 100.
        assertEquals(100, child.left)
        assertEquals(300, child.width)
    }

    @Test
    fun captionTakesItsDividerFromTheThemeAndFindsItsTextAfterInflation() {
        // The theme must be current while the constructor runs, because that is when the divider
        // values are read. The finally block resets it to 0 even if construction throws, so later
        // tests don't run under this theme.
        com.vk.core.ui.themes.ThemeUtils.setCurrentTheme(R.style.VkIm_Theme)
        val caption = try {
            CaptionLayout(context, null)
        } finally {
            com.vk.core.ui.themes.ThemeUtils.setCurrentTheme(0)
        }
        assertEquals(1, caption.dividerHeight)
        assertEquals(android.graphics.Color.parseColor("#FFDCE1E6"), caption.dividerPaint.color)
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.caption_divider_inset), caption.dividerInset)

        val text = android.widget.TextView(context).apply { id = R.id.captionText }
        caption.addView(text)
        // Called by hand because the view was built in code. It picks up the child with id
        // captionText; with no trailing child, that field stays null.
        caption.onFinishInflate()
        assertEquals(text, caption.textView)
        assertEquals(null, caption.trailingView)
    }
}
