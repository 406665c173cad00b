package com.vk.photos.ui.phototags

import android.os.Bundle
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.photos.ui.tags.TagsAdapter

/**
 * The logic of the profile photo tags screen: it loads the photos the user was tagged in and
 * confirms or declines the tags.
 */
interface ProfilePhotoTagsPresenter : BaseMvpPresenter, TagsAdapter.Callback {
    fun onCreate(args: Bundle?)

    fun onRefresh()

    /** The placeholder's button: loads again after a failed load. */
    fun onButtonClick()
}
