package photopicker

import com.vk.dto.common.id.UserId
import photolist.PhotoListPresenter

/**
 * Loads what the photo picker shows: the owner's albums, then all the owner's photos, page by
 * page.
 */
interface PickPhotoPresenter : PhotoListPresenter {
    /** Whose photos are picked from. */
    val ownerId: UserId
}
