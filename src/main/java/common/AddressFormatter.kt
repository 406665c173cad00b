package common

import android.content.Context
import com.vk.dto.profile.Address
import com.vk.im.R
import java.util.Calendar
import java.util.Locale

/** The texts of an address's working hours. */
object AddressFormatter {

    /** Minutes from midnight as "HH:mm" ("09:30"); 1440 and more wrap to the next day. */
    @JvmStatic
    fun formatTime(minutes: Int): String {
        val m = ((minutes % 1440) + 1440) % 1440
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60)
    }

    /**
     * Whether the place is open now, by its work status and, for a timetable, by today's hours
     * (the device's clock); with [withHours] the time it closes or opens is added.
     */
    @JvmStatic
    fun formatStatus(address: Address, context: Context, withHours: Boolean): String =
        formatStatus(address, context, withHours, Calendar.getInstance())

    @JvmStatic
    fun formatStatus(address: Address, context: Context, withHours: Boolean, now: Calendar): String =
        when (address.workInfoStatus) {
            Address.STATUS_ALWAYS_OPENED -> context.getString(R.string.address_always_opened)
            Address.STATUS_TEMPORARILY_CLOSED -> context.getString(R.string.address_temporarily_closed)
            Address.STATUS_FOREVER_CLOSED -> context.getString(R.string.address_forever_closed)
            Address.STATUS_TIMETABLE -> timetableStatus(address, context, withHours, now)
            else -> ""
        }

    private fun timetableStatus(address: Address, context: Context, withHours: Boolean, now: Calendar): String {
        // Calendar's week starts on Sunday = 1; the timetable's on Monday = 0.
        val day = address.timetable?.days?.getOrNull((now.get(Calendar.DAY_OF_WEEK) + 5) % 7)
            ?: return context.getString(R.string.address_closed_today)
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val onBreak = day.breakStart > 0 && day.breakEnd > 0 && minute >= day.breakStart && minute < day.breakEnd
        return when {
            minute < day.openTime -> closed(context, withHours, day.openTime)
            minute >= day.closeTime -> context.getString(R.string.address_closed_now)
            onBreak -> closed(context, withHours, day.breakEnd)
            else -> {
                val until = if (day.breakStart > 0 && day.breakEnd > 0 && minute < day.breakStart) day.breakStart else day.closeTime
                if (withHours) context.getString(R.string.address_open_until, formatTime(until)) else context.getString(R.string.address_open_now)
            }
        }
    }

    private fun closed(context: Context, withHours: Boolean, opens: Int): String =
        if (withHours) context.getString(R.string.address_closed_opens_at, formatTime(opens)) else context.getString(R.string.address_closed_now)
}
