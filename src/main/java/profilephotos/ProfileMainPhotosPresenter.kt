package profilephotos

import com.vk.dto.common.id.UserId
import com.vk.photos.ui.tags.TagsAdapter
import photolist.PhotoListPresenter

/**
 * Loads an owner's main photos screen: the profile photos album, the albums and the photos the
 * owner is tagged in.
 */
interface ProfileMainPhotosPresenter : PhotoListPresenter, TagsAdapter.Callback {
    fun getOwnerId(): UserId

    /** Opens the tags waiting for the owner's answer. */
    fun onTagsClick()
}
