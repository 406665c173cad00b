package xsna

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Counters as the feed shows them: in full, or shortened to thousands and millions. */
object CounterFormatter {

    /** 999 as "999", 1 234 as "1.2K", 15 600 as "15K", 2 500 000 as "2.5M". */
    @JvmStatic
    fun formatShort(count: Int): String {
        val abs = Math.abs(count.toLong())
        return when {
            abs < 1_000 -> count.toString()
            abs < 1_000_000 -> shorten(count / 1_000.0) + "K"
            else -> shorten(count / 1_000_000.0) + "M"
        }
    }

    /** Whether [count] is shown shortened (from a thousand on). */
    @JvmStatic
    fun isShortenable(count: Int): Boolean = Math.abs(count.toLong()) >= 1_000

    /** [count] as [formatShort] writes it. */
    @JvmStatic
    fun shorten(count: Int): String = formatShort(count)

    /** The whole number, its thousands set apart by spaces: 1 234 567. */
    @JvmStatic
    fun formatLong(count: Int): String {
        val symbols = DecimalFormatSymbols(Locale.US).apply { groupingSeparator = ' ' }
        return DecimalFormat("#,###", symbols).format(count.toLong())
    }

    // One decimal below ten, none from ten on; the decimal is cut, not rounded up, so 1 999 is "1.9K".
    private fun shorten(value: Double): String {
        val abs = Math.abs(value)
        return if (abs < 10) {
            val tenths = (value * 10).toLong()
            if (tenths % 10 == 0L) (tenths / 10).toString() else "${tenths / 10}.${Math.abs(tenths % 10)}"
        } else {
            value.toLong().toString()
        }
    }
}
