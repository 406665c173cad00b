/*
 * Shows the user's tagged photos on top of the shared photo-list fragment, with a presenter that
 * supplies profiles by id. A click on a photo opens it through PhotoRouter with its owner, its
 * placer and its tag id. The adapter's second callback passes changed photos to the open photo
 * viewer, if there is one.
 */
package com.vk.profile.ui.photos.tags

import android.os.Bundle
import android.view.View
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.dto.photo.TaggedPhoto
import com.vk.profile.ui.photos.base.BasePhotoListFragment
import bridges.PhotoRouter
import com.vk.im.R
import photoalbum.AlbumLoaded
import photolist.PhotosAdapter
import newtags.NewTagsPresenter
import newtags.NewTagsPresenterImpl
import newtags.NewTagsView

class NewTagsFragment : BasePhotoListFragment<NewTagsPresenter>(), NewTagsView {

    override val photosAdapter = PhotosAdapter(
        {
            // Every photo in this adapter must be a TaggedPhoto; any other type makes the cast
            // throw ClassCastException.
            val tp = it as TaggedPhoto
            // The owner profile is filled in from the presenter only when it is missing, and the
            // result may still be null.
            if (it.ownerProfile == null) {
                it.ownerProfile = presenter?.getProfile(it.ownerId)
            }

            val router = PhotoRouter.get()
                .forPhoto(it)
            // The placer is set only when the presenter returns a profile for placerId.
            presenter?.getProfile(tp.placerId)?.let { profile ->
                router.setPlacer(profile)
            }
            router
                .setTagId(tp.tagId)
                .open(activity)
        },
        { photoViewer?.updatePhotos(it) },
        2
    )

    override var presenter: NewTagsPresenter? = NewTagsPresenterImpl(this)

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(contentView, savedInstanceState)
        toolbar = contentView.findViewById(R.id.toolbar)
    }

    override fun onAlbumLoaded(album: PhotoAlbum) {
        album ?: return
        // The loaded album is wrapped in a provider lambda so the photo list reads it from there.
        photoList.setPhotoListProvider(AlbumLoaded { album })
    }

    class Builder : BasePhotoListFragment.Builder(
        UserId.DEFAULT,
        NewTagsFragment::class.java
    )
}
