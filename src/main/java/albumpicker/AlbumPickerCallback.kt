package albumpicker

import modal.ModalBottomSheet

/** Keeps the album picker's sheet marked resumed while it is shown. */
class AlbumPickerCallback : ModalBottomSheet.Callbacks {
    override fun onShown(sheet: ModalBottomSheet) {
        sheet.isResumed = true
    }

    override fun onHidden(sheet: ModalBottomSheet) {
        sheet.isResumed = false
    }
}
