package navigation

import android.content.Context
import com.vk.dto.common.id.UserId
import router.ProfileRouteOptions
import router.ProfileRouter

/** Opens a user's page where the app opens profiles, with the code of where the user was seen. */
class ProfileNavigator private constructor(private val uid: UserId) {
    private val options = ProfileRouteOptions.Options()

    fun withTrackCode(trackCode: String?): ProfileNavigator = apply { options.setTrackCode(trackCode) }

    fun open(context: Context) = ProfileRouter.get().openProfile(context, uid, options)

    companion object {
        @JvmStatic
        fun forUser(uid: UserId): ProfileNavigator = ProfileNavigator(uid)
    }
}
