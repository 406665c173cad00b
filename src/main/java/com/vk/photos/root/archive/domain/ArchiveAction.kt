/*
 * The archive's view and data provider produce these actions, and ArchiveFragment routes them. It
 * handles toolbar and per-photo choices itself, while loads and selection changes reach
 * ArchiveFeature.accept.
 */
package com.vk.photos.root.archive.domain

import com.vk.dto.photo.Photo
import shared.ArchiveMenuItems

/** What the photo archive reports: taps, selections, menu choices and the outcome of its loads. */
sealed class ArchiveAction {
    object BackClick : ArchiveAction()

    object MenuClick : ArchiveAction()

    class Select(val photo: Photo) : ArchiveAction()

    class Deselect(val photo: Photo) : ArchiveAction()

    /**
     * isReload true replaces the gathered photos; false appends the page to them.
     */
    class PhotosLoaded(val photos: List<Photo>, val isReload: Boolean) : ArchiveAction()

    class LoadFailed(val error: Throwable) : ArchiveAction()

    sealed class ToolbarMenu : ArchiveAction() {
        class ItemClick(val item: ArchiveMenuItems.ToolbarItem) : ToolbarMenu()

        object DeleteSelected : ToolbarMenu()
    }

    sealed class PhotoAction : ArchiveAction() {
        class Click(val photo: Photo) : PhotoAction()

        /**
         * position is passed on into the PhotoMenuEvent for the photo's menu.
         */
        class LongClick(val photo: Photo, val position: Int) : PhotoAction()

        class MenuItemClick(val item: ArchiveMenuItems.PhotoItem, val photo: Photo) : PhotoAction()

        class Delete(val photo: Photo) : PhotoAction()
    }
}
