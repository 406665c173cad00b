package tagsmvp

import com.vk.profile.ui.photos.profile.ProfilePhotoTag

/**
 * The paged list of the photos the user was tagged in, as [PhotoTagsPresenter] drives it: a
 * footer that loads the next page (or tries again), and an error text for a first load that failed.
 */
interface PhotoTagsView {
    fun setTags(tags: List<ProfilePhotoTag>)

    fun appendTags(tags: List<ProfilePhotoTag>)

    fun addTag(tag: ProfilePhotoTag)

    /** Shows [tag] in place of the row of the same photo. */
    fun removeTag(tag: ProfilePhotoTag)

    fun setShadowVisible(visible: Boolean)

    fun setFooterVisible(visible: Boolean)

    fun setLoadMoreVisible(visible: Boolean)

    fun setLoadingVisible(visible: Boolean)

    fun setErrorVisible(visible: Boolean)

    fun close()
}
