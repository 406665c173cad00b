/*
 * setUser fills the launcher, and open reads those fields to route to the profile.
 */
package launchers

import android.content.Context
import com.vk.dto.common.id.UserId
import router.ProfileRouteOptions
import router.ProfileRouter

/** Opens a user's page. */
class UserScreenLauncher private constructor() {
    private var uid: UserId? = null
    private var fromProfile = false

    fun setUser(uid: UserId, fromProfile: Boolean) = apply {
        this.uid = uid
        this.fromProfile = fromProfile
    }

    fun open(context: Context) {
        // The referrer is "profile" only when the page was opened from a profile.
        val options = ProfileRouteOptions.Options().setReferrer(if (fromProfile) "profile" else null)
        // Without setUser, uid is null and open returns doing nothing.
        ProfileRouter.get().openProfile(context, uid ?: return, options)
    }

    companion object {
        fun create(): UserScreenLauncher = UserScreenLauncher()
    }
}
