/*
 * Checks QuantityEditText's postfix handling and value parsing, and SizeLimitedLinearLayout's
 * measuring, on views built directly in a bare Robolectric activity.
 */
package com.vk.market.common.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigInteger

/**
 * The market's quantity field ("12 pcs") and its square-cell row.
 */
@RunWith(RobolectricTestRunner::class)
class QuantityEditTextTest {
    /**
     * Built once per test instance; the views only need it as a context.
     */
    private val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun aQuantityIsReadWithoutItsPostfixAndTheCursorStaysOutOfThePostfix() {
        val field = QuantityEditText(activity, null)
        field.setQuantityPostfix("pcs")
        field.setTextQuantified("12")
        assertEquals("12 pcs", field.text.toString())
        assertEquals(BigInteger.valueOf(12), field.value)

        // Position 6 is the end of "12 pcs". The field pulls the cursor back to 2, the end of
        // "12", so it cannot sit inside the postfix.
        field.setSelection(6)
        assertEquals(2, field.selectionStart)

        // A number bigger than a long still reads.
        field.setTextQuantified("123456789012345678901234567890")
        assertEquals(BigInteger("123456789012345678901234567890"), field.value)
    }

    @Test
    fun anEmptyOrNonNumericQuantityHasNoValue() {
        val field = QuantityEditText(activity, null)
        field.setQuantityPostfix("pcs")
        field.setTextQuantified("")
        assertNull(field.value)
        // Letters give no value rather than a parse exception.
        field.setTextQuantified("ab")
        assertNull(field.value)
    }

    @Test
    fun theRowMakesEachShownChildASquareOfAnEqualShareOfTheWidth() {
        val row = SizeLimitedLinearLayout(activity, null)
        row.setPadding(15, 0, 15, 0)
        // With a limit of 3, each shown child gets a third of the row's inner width.
        row.setLimits(3)
        val children = (0 until 3).map { View(activity).also(row::addView) }
        val hidden = View(activity).apply { visibility = View.GONE }.also(row::addView)

        // A width of 330 minus 15 + 15 padding leaves 300, and a third of that is 100. Each child
        // is squared to 100 by 100, and the row's height follows at 100.
        row.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)

        assertEquals(330, row.measuredWidth)
        assertEquals(100, row.measuredHeight)
        children.forEach {
            assertEquals(100, it.measuredWidth)
            assertEquals(100, it.measuredHeight)
        }
        // The GONE child is skipped and gets no width.
        assertEquals(0, hidden.measuredWidth)
    }
}
