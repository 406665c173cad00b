/*
 * Shows a bottom sheet dialog built from settings that chained setters collect, each setter
 * returning the builder.
 */
package com.vk.core.ui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A sheet from the bottom of the screen that holds one view. */
object VkBottomSheet {
    class Builder(private val context: Context) {
        private var view: View? = null
        private var cancelable = true
        private var draggable = true

        fun setView(view: View) = apply { this.view = view }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setDraggable(draggable: Boolean) = apply { this.draggable = draggable }

        /**
         * Each call makes a new dialog from the current settings and returns it already shown.
         * Without setView it has no content view, and cancelable and draggable stay true unless
         * set.
         */
        fun show(): Dialog {
            val dialog = BottomSheetDialog(context)
            view?.let { dialog.setContentView(it) }
            dialog.setCancelable(cancelable)
            dialog.behavior.isDraggable = draggable
            dialog.show()
            return dialog
        }
    }
}
