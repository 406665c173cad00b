package shared

import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.common.id.UserId

/** The wall a new post goes to: its owner, and whether it is posted as the community and may be postponed. */
class PostingParams {
    var ownerId: UserId = UserId.DEFAULT
        private set
    var fromCommunity: Boolean = false
        private set
    var canPostpone: Boolean = false
        private set
    var ownerName: String? = null
        private set
    var ownerPhoto: String? = null
        private set

    /** A community's wall: the post is the community's; [canPostpone] when the viewer may postpone it. */
    fun setOwnerFlag(ownerId: UserId, canPostpone: Boolean) = apply {
        this.ownerId = ownerId
        this.fromCommunity = true
        this.canPostpone = canPostpone
    }

    /** A user's wall, shown with the user's name and photo. */
    fun setOwnerProfile(ownerId: UserId, profile: ExtendedUserProfile?) = apply {
        this.ownerId = ownerId
        this.fromCommunity = false
        this.ownerName = profile?.user?.fullName
        this.ownerPhoto = profile?.user?.photo
    }
}
