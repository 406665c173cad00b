package com.vk.core.dialogs.bottomsheet

/**
 * A modal dialog as its buttons' and dismiss listeners see it.
 */
interface ModalDialogInterface {

    interface OnClickListener {
        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        fun onClick(which: Int)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    fun dismiss()

    companion object {
        const val BUTTON_POSITIVE = -1
        const val BUTTON_NEGATIVE = -2
    }
}
