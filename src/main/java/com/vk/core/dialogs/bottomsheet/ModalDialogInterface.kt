package com.vk.core.dialogs.bottomsheet

/**
 * A modal dialog as its buttons' and dismiss listeners see it.
 */
interface ModalDialogInterface {

    fun interface OnClickListener {
        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        fun onClick(which: Int)
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }

    fun dismiss()

    companion object {
        const val BUTTON_POSITIVE = -1
        const val BUTTON_NEGATIVE = -2
    }
}
