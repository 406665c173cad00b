package xsna

import java.util.Calendar

/** Calendars for dates the app shows. */
object CalendarUtils {
    /** A calendar at the present moment, in the device's time zone and locale. */
    @JvmStatic
    fun newCalendar(): Calendar = Calendar.getInstance()
}
