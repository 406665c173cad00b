/*
 * Wires the archive screen. onViewCreated builds the feature, the data provider and the view, and
 * every action from the provider and the view passes through onAction. onAction handles
 * navigation, menus and dialogs itself, turns taps into Select or Deselect, and forwards
 * everything else to the feature. The feature and the provider are both released in onDestroyView.
 */
package com.vk.photos.root.archive.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.imageloader.ImageScreenSize
import com.vk.navigation.Navigator
import com.vk.photos.root.archive.domain.ArchiveAction
import com.vk.photos.root.archive.domain.ArchiveDataProvider
import com.vk.photos.root.archive.domain.ArchiveFeature
import shared.ArchiveMenuItems
import shared.PhotoLoader
import shared.PhotoMenuEvent
import xsna.R

/**
 * The photos section's archive: the owner's archived photos in a grid, selected by a long tap or
 * a drag, and returned to their albums or deleted one by one or all the selected together.
 */
class ArchiveFragment : FragmentImpl() {
    private var feature: ArchiveFeature? = null
    private var dataSource: ArchiveDataProvider? = null
    /**
     * Set in onViewCreated; onAction reads it to show menus and dialogs.
     */
    private lateinit var archiveView: ArchiveView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.photos_archive, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ownerId = UserId(requireArguments().getLong(ARG_OWNER_ID))
        val feature = ArchiveFeature(ownerId).also { feature = it }
        val dataSource = ArchiveDataProvider(ownerId, ::onAction).also { dataSource = it }
        archiveView = ArchiveView(view, dataSource, PhotoLoader(ImageScreenSize.SIZE_96DP), viewLifecycleOwner, ::onAction)
        archiveView.bindViewState(feature.state)
    }

    override fun onDestroyView() {
        feature?.release()
        dataSource?.release()
        super.onDestroyView()
    }

    private fun onAction(action: ArchiveAction) {
        // Actions that arrive before onViewCreated has made a feature are dropped.
        val feature = feature ?: return
        when (action) {
            // Back first leaves selection mode; it closes the screen only when nothing is
            // selected.
            ArchiveAction.BackClick -> if (feature.isSelectionMode) feature.clearSelection() else finish()
            ArchiveAction.MenuClick -> archiveView.renderMenu(listOf(ArchiveMenuItems.ToolbarItem.Unarchive, ArchiveMenuItems.ToolbarItem.Delete))
            is ArchiveAction.ToolbarMenu.ItemClick -> when (action.item) {
                ArchiveMenuItems.ToolbarItem.Unarchive -> feature.unarchive(feature.selectedPhotos())
                // The toolbar's delete only shows the dialog; deleting the selection waits for
                // DeleteSelected.
                ArchiveMenuItems.ToolbarItem.Delete -> archiveView.showDeleteAlbumDialog(feature.selectedPhotos())
            }
            ArchiveAction.ToolbarMenu.DeleteSelected -> feature.delete(feature.selectedPhotos())
            is ArchiveAction.PhotoAction.LongClick -> archiveView.showItemMenu(
                PhotoMenuEvent(action.position, listOf(ArchiveMenuItems.PhotoItem.Unarchive, ArchiveMenuItems.PhotoItem.Delete), action.photo)
            )
            is ArchiveAction.PhotoAction.MenuItemClick -> when (action.item) {
                ArchiveMenuItems.PhotoItem.Unarchive -> feature.unarchive(listOf(action.photo))
                // As with the toolbar, the photo is deleted only when PhotoAction.Delete arrives.
                ArchiveMenuItems.PhotoItem.Delete -> archiveView.showDeletePhotoDialog(action.photo)
            }
            is ArchiveAction.PhotoAction.Delete -> feature.delete(listOf(action.photo))
            is ArchiveAction.PhotoAction.Click -> if (feature.isSelectionMode) {
                // Outside selection mode a tap does nothing. Inside it, the tap flips whether the
                // photo is selected; deselecting the last selected photo ends selection mode.
                val selected = action.photo in feature.selectedPhotos()
                feature.accept(if (selected) ArchiveAction.Deselect(action.photo) else ArchiveAction.Select(action.photo))
            }
            else -> feature.accept(action)
        }
    }

    /**
     * Opens the archive for the given owner, storing the id where onViewCreated reads it.
     */
    class Builder(ownerId: UserId) : Navigator(ArchiveFragment::class.java) {
        init {
            args.putLong(ARG_OWNER_ID, ownerId.value)
        }
    }

    private companion object {
        const val ARG_OWNER_ID = "owner_id"
    }
}
