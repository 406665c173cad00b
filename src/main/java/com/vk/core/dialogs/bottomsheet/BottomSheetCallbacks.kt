package com.vk.core.dialogs.bottomsheet

/** Listeners of a [BottomSheet]'s life. */
object BottomSheetCallbacks {
    /** Told when the sheet is put on screen. */
    interface SheetListener {
        fun onSheetAction(dialog: BottomSheet)
    }

    /** Told when a [ModalBottomSheet] comes on screen and when it goes away. */
    interface Listener {
        fun onShown()

        fun onHidden()
    }
}
