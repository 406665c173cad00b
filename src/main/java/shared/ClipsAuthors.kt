package shared

import com.syvitix.android.api.ExtendedCommunityProfile
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.dto.shortvideo.ClipsAuthor
import xsna.AuthBridge

/** The clips author of a profile page: a user posts his own clips, a community's admins post its clips. */
object ClipsAuthors {
    @JvmStatic
    fun fromUser(profile: ExtendedUserProfile): ClipsAuthor =
        ClipsAuthor(profile.user.uid, profile.user.fullName, profile.user.photo, AuthBridge.get().isCurrentUser(profile.user.uid))

    @JvmStatic
    fun fromCommunity(profile: ExtendedCommunityProfile): ClipsAuthor =
        ClipsAuthor(profile.user.uid, profile.user.fullName, profile.user.photo, profile.isAdmin())

    @JvmStatic
    fun canPost(author: ClipsAuthor): Boolean = author.canPost
}
