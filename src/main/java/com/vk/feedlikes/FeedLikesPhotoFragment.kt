package com.vk.feedlikes

import android.os.Bundle
import android.view.View
import com.vk.dto.common.id.UserId
import com.vk.photos.ui.base.BasePhotoListFragment
import xsna.FeedLikesPhotoPresenter
import xsna.FeedLikesPhotoPresenterImpl
import xsna.FeedLikesPhotoView
import xsna.ResUtils
import xsna.StringRes
import xsna.ToolbarUtils

class FeedLikesPhotoFragment : BasePhotoListFragment<FeedLikesPhotoPresenter>(), FeedLikesPhotoView {
    override fun getPresenter(): FeedLikesPhotoPresenter = presenter

    /**
     * Created together with the fragment, with the fragment itself as the view, before any view
     * exists.
     */
    private var presenter: FeedLikesPhotoPresenter = FeedLikesPhotoPresenterImpl(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(ResUtils.getString(StringRes.feedLikesTitle))
        // Binds the toolbar to the list's RecyclerView; this is skipped when there is no toolbar.
        getToolbar()?.let { ToolbarUtils.bindToList(it, getListView().getRecyclerView()) }
    }

    /**
     * Equal to the adapter's item count.
     */
    override fun getPhotoCount() =
        getAdapter().getItemCount()

    /**
     * Every fragment built here uses UserId.DEFAULT and the ref "feed_likes".
     */
    class Builder : BasePhotoListFragment.Builder(UserId.DEFAULT, FeedLikesPhotoFragment::class.java) {
        init {
            setRef("feed_likes")
        }
    }
}
