package profile

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.syvitix.android.fragments.ProfileFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.dto.user.UserProfile
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import common.ProfileOpeners

/**
 * Opens one user's page from a screen, where the app opens profiles (common.ProfileOpeners); as a
 * builder of a page screen ([fragmentClass]) it carries the page's referrer, track code, search
 * stats and the profile known before it loads.
 */
open class ProfileOpener(fragmentClass: Class<out Fragment>) : Navigator(fragmentClass) {
    private var userId: UserId? = null

    private constructor(userId: UserId) : this(ProfileFragment::class.java) {
        this.userId = userId
    }

    fun open(activity: Activity?) {
        val id = userId
        if (activity != null && id != null) {
            ProfileOpeners.get().open(activity, id, common.ProfileOpener.Options())
        } else if (activity != null) {
            // A page builder opens its own page screen.
            open(activity as android.content.Context)
        }
    }

    final override fun prepareIntent(intent: Intent) {
        onPrepareIntent(intent)
    }

    /** A page builder's last touch on the intent it made. */
    open fun onPrepareIntent(intent: Intent) {
    }

    open fun setReferrer(referrer: String?): ProfileOpener = apply { args.putString(NavigatorKeys.REFERRER, referrer) }

    open fun setTrackCode(trackCode: String?): ProfileOpener = apply { args.putString(NavigatorKeys.TRACK_CODE, trackCode) }

    open fun setSearchStatsInfo(info: SearchStatsLoggingInfo?): ProfileOpener = apply { args.putParcelable(SEARCH_STATS, info) }

    /** The page shows [profile] (its id, name and photo) until its own data loads. */
    open fun setProfile(profile: UserProfile): ProfileOpener = apply {
        args.putParcelable(NavigatorKeys.OWNER_ID, profile.uid)
        args.putParcelable("user", profile)
    }

    companion object {
        const val SEARCH_STATS = "search_stats_logging_info"

        fun forUser(userId: UserId): ProfileOpener = ProfileOpener(userId)
    }
}
