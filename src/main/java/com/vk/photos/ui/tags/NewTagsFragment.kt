/*
 * Shows the tagged-photo list by supplying list settings, a presenter and a toolbar to
 * BasePhotoListFragment. Tapping a photo opens the viewer. Before that, the photo's owner is
 * filled in if missing, the placer's profile is attached and the tag id is set, with both profiles
 * taken from the presenter. Selection changes go to the listener, and an album header appears once
 * the presenter reports a loaded album.
 */
package com.vk.photos.ui.tags

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.dto.photo.TaggedPhoto
import com.vk.photos.ui.base.BasePhotoListFragment
import com.vk.photos.ui.base.PhotoListConfig
import shared.AlbumHeader
import shared.PhotoViewerLauncher
import shared.TagsPresenter
import shared.TagsView
import shared.ViewIds

class NewTagsFragment : BasePhotoListFragment<TagsPresenter>(), TagsView {
    private val photoListConfig = PhotoListConfig(
        onClick = { photo ->
            val taggedPhoto = photo as TaggedPhoto
            if (photo.owner == null) {
                // The owner is looked up only when missing and is stored back on the photo. If the
                // presenter is null, the owner stays null.
                photo.owner = getPresenter()?.getProfile(photo.ownerId)
            }
            val viewer = PhotoViewerLauncher.get().forPhoto(photo)
            getPresenter()?.getProfile(taggedPhoto.placerId)?.let { profile ->
                viewer.setPlacer(profile)
            }
            viewer.setTagId(taggedPhoto.tagId).open(activity)
        },
        onSelect = { getListener()?.onPhotosSelected(it) }
    )

    override fun getListConfig() = photoListConfig

    /**
     * Created eagerly with this fragment as its view, and getPresenter returns it.
     */
    var tagsPresenter: TagsPresenter = NewTagsPresenter(this)

    override fun getPresenter(): TagsPresenter? = tagsPresenter

    override fun onAlbumLoaded(album: PhotoAlbum?) {
        // A null album leaves any existing header untouched.
        if (album == null) return
        getAdapter().setHeader(AlbumHeader { album })
    }

    class Builder : BasePhotoListFragment.BaseBuilder(UserId.DEFAULT, NewTagsFragment::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view.findViewById<Toolbar>(ViewIds.toolbar))
    }
}
