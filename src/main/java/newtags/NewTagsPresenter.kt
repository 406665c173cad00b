package newtags

import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import photolist.PhotoListPresenter

/**
 * Loads the photos the user was tagged in and has not yet confirmed (photos.getNewTags).
 */
interface NewTagsPresenter : PhotoListPresenter {
    /** A user the last load named (a photo's owner or the one who placed a tag), if known. */
    fun getProfile(id: UserId): UserProfile?
}
