package xsna

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.graphics.Canvas
import android.graphics.Paint
import com.vk.dto.common.Price

/**
 * Writes a price as it is shown under a product: the market's text of the amount (else the amount
 * in whole units and the currency's name) in [priceColor], the currency set off by a margin.
 */
class PriceFormatter {

    fun format(price: Price, currencyMarginDp: Float, priceColor: Int): CharSequence {
        val text = price.text ?: listOfNotNull((price.amount / 100).toString(), price.currencyName).joinToString(" ")
        val out = SpannableStringBuilder(text)
        out.setSpan(ForegroundColorSpan(priceColor), 0, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val currency = price.currencyName
        val at = if (currency.isNullOrEmpty()) -1 else text.lastIndexOf(currency)
        if (at > 0 && text[at - 1] == ' ') {
            out.setSpan(MarginSpan(currencyMarginDp), at - 1, at, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return out
    }

    /** Draws nothing [width] pixels wide in place of the space before the currency. */
    private class MarginSpan(private val width: Float) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width.toInt()

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) = Unit
    }

    companion object {
        @JvmField
        val DEFAULT = PriceFormatter()
    }
}
