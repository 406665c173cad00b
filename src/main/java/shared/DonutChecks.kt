package shared

import com.syvitix.android.api.ExtendedUserProfile

/** What a page offers its donors (VK Donut). */
object DonutChecks {
    /** The page has a donut: its "donut" counter or section is there. */
    @JvmStatic
    fun hasDonut(profile: ExtendedUserProfile?): Boolean = profile?.counters?.containsKey("donut") == true
}
