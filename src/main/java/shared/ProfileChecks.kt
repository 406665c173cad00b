package shared

import com.syvitix.android.api.ExtendedUserProfile

/** What a page's owner and the viewer did to each other. */
object ProfileChecks {
    /** The owner blocked the viewer. */
    @JvmStatic
    fun isBlockedByOwner(profile: ExtendedUserProfile): Boolean = profile.blocked

    /** The viewer put the owner in his blacklist. */
    @JvmStatic
    fun isInBlacklist(profile: ExtendedUserProfile): Boolean = profile.blacklistedByMe
}
