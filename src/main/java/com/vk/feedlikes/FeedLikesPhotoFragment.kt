/*
 * Shows the photos from feed likes in the shared photo list screen. Loading is delegated to
 * FeedLikesPhotoPresenterImpl, which receives this fragment as its view. The Builder opens it for
 * the default user id and tags navigation with the "feed_likes" ref.
 */
package com.vk.feedlikes

import android.os.Bundle
import android.view.View
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.photos.base.BasePhotoListFragment
import xsna.FeedLikesPhotoPresenter
import xsna.FeedLikesPhotoPresenterImpl
import xsna.FeedLikesPhotoView
import xsna.ToolbarUtils

class FeedLikesPhotoFragment : BasePhotoListFragment<FeedLikesPhotoPresenter>(), FeedLikesPhotoView {
    /**
     * Returns the same presenter property, typed as the feed likes presenter.
     */
    fun feedLikesPresenter(): FeedLikesPhotoPresenter? = presenter

    override var presenter: FeedLikesPhotoPresenter? = FeedLikesPhotoPresenterImpl(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.feed_likes_title))
        // The toolbar is bound to the list's RecyclerView only when the base fragment provides a
        // toolbar.
        toolbar?.let { ToolbarUtils.bindToList(it, getListView().recyclerView) }
    }

    /**
     * Reports the adapter's current item count as the photo count.
     */
    override fun getPhotoCount() =
        adapter.itemCount

    class Builder : BasePhotoListFragment.Builder(UserId.DEFAULT, FeedLikesPhotoFragment::class.java) {
        init {
            args.putString(NavigatorKeys.REF, "feed_likes")
        }
    }
}
