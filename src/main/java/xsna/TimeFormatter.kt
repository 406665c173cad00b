package xsna

import android.content.res.Resources
import com.vk.im.R
import java.text.DateFormat
import java.util.Date

/**
 * Formats the times shown beside links and invitations.
 */
object TimeFormatter {

    /**
     * "Valid until" and the date and time of the unix time [seconds]; without resources just the
     * date and time.
     */
    fun formatExpireTime(seconds: Int, resources: Resources?): String {
        val date = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(seconds * 1000L))
        return resources?.getString(R.string.invite_link_expires, date) ?: date
    }
}
