package tagsmvp

import android.os.Bundle
import com.vk.core.fragments.BaseMvpPresenter
import com.vk.photos.ui.tags.TagsAdapter

/**
 * Loads the photos with the user's new tags page by page and confirms or declines the tags.
 */
interface PhotoTagsPresenter : BaseMvpPresenter, TagsAdapter.Callback {
    fun onCreate(args: Bundle?)

    /** The footer: loads the next page, or the failed one again. */
    fun onFooterClick()

    fun refresh()
}
