package com.vk.core.dialogs.bottomsheet

/** Listeners of a [BottomSheet]'s life. */
object BottomSheetCallbacks {
    /** Told when the sheet is put on screen. */
    interface SheetListener {
        fun onSheetAction(dialog: BottomSheet)
    }
}
