package common

import android.content.Context
import com.vk.dto.common.id.UserId
import router.ProfileRouteOptions
import router.ProfileRouter

/** Opens a community's page from the screens outside the profile. */
class CommunityBridge private constructor() {

    /** Opens the page of the community [groupId] (its id, of either sign) from [ref]; a missing id opens nothing. */
    fun openCommunity(context: Context, groupId: Long?, ref: String, trackCode: String?) {
        groupId ?: return
        ProfileRouter.get().openProfile(
            context,
            UserId(-Math.abs(groupId)),
            ProfileRouteOptions.Options().setReferrer(ref).setTrackCode(trackCode),
        )
    }

    companion object {
        private val INSTANCE = CommunityBridge()

        @JvmStatic
        fun get(): CommunityBridge = INSTANCE
    }
}
