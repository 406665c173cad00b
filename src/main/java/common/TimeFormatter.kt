package common

import android.content.res.Resources
import java.text.DateFormat
import java.util.Date

/**
 * Dates as the app shows them.
 */
object TimeFormatter {

    /** The day of a date given in seconds since the epoch, in the medium form of the resources' locale. */
    @JvmStatic
    fun formatDate(date: Int, resources: Resources): String {
        val locale = resources.configuration.locales[0]
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(Date(date * 1000L))
    }
}
