package modalcallbacks

import modal.ModalBottomSheet

/** The details sheet keeps its content when shown again after a configuration change. */
class DetailsDialogCallbacks : ModalBottomSheet.Callbacks {
    override fun onShown(sheet: ModalBottomSheet) {
        sheet.isResumed = true
    }

    override fun onHidden(sheet: ModalBottomSheet) {
        sheet.isResumed = false
    }
}
