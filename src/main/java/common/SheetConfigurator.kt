package common

import com.vk.core.dialogs.bottomsheet.ModalBottomSheet

/** Sets up a bottom sheet once its dialog is made. */
fun interface SheetConfigurator {
    fun configure(interactor: ModalBottomSheet)
}
