package profile

import android.app.Activity
import com.vk.dto.common.id.UserId
import common.ProfileOpeners

/**
 * Opens one user's page from a screen, where the app opens profiles (common.ProfileOpeners).
 */
class ProfileOpener private constructor(private val userId: UserId) {

    fun open(activity: Activity?) {
        if (activity != null) {
            ProfileOpeners.get().open(activity, userId, common.ProfileOpener.Options())
        }
    }

    companion object {
        fun forUser(userId: UserId): ProfileOpener = ProfileOpener(userId)
    }
}
