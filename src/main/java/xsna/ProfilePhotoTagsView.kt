/*
 * Lists what a photo tags presenter may do to its screen: add, set, update or remove tags, toggle
 * the empty, placeholder, progress, shadow and loading views, and close it.
 */
package xsna

import com.vk.profile.ui.photos.profile.ProfilePhotoTag

/**
 * The profile photo tags screen as its presenter drives it.
 */
interface ProfilePhotoTagsView {
    fun removeTag(tag: ProfilePhotoTag)

    fun updateTag(tag: ProfilePhotoTag)

    fun setEmptyVisible(visible: Boolean)

    fun setPlaceholderProgressVisible(visible: Boolean)

    fun setPlaceholderVisible(visible: Boolean)

    fun setShadowVisible(visible: Boolean)

    fun close()

    fun setLoadingVisible(visible: Boolean)

    fun addTags(photoTags: List<ProfilePhotoTag>)

    fun setTags(photoTags: List<ProfilePhotoTag>)
}
