package r60

import java.util.Locale

/**
 * A byte count as people read it: 512 B, 1.5 KB, 12.3 MB, 2.0 GB.
 */
object SizeFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun format(bytes: Long): String {
        if (bytes < 1024) {
            return "${maxOf(bytes, 0)} B"
        }
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}
