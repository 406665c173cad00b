/*
 * Shows a controller's view inside a FrameLayout that a BottomSheetBehavior drives, within a
 * CoordinatorLayout that fills the dialog. show must hand over the controller before the dialog is
 * created; after a recreation there is no controller and the sheet closes itself. Dismissal
 * reports to the controller's listeners, clears the controller's link to the sheet and releases
 * the sheet view.
 */
package com.vk.core.dialogs.bottomsheet.modern

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.core.dialogs.bottomsheet.modern.controller.BottomSheetController

/** A sheet over the activity that shows what its [controller] makes, dragged by its behaviour. */
class ModernBottomSheet : AppCompatDialogFragment() {
    private var controller: BottomSheetController? = null
    private var sheetView: FrameLayout? = null

    fun controller(): BottomSheetController? = controller

    fun show(activity: AppCompatActivity, controller: BottomSheetController) {
        this.controller = controller
        show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a controller, the base dialog is returned only because a Dialog must be returned
        // while the sheet closes.
        val controller = controller ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        val dialog = AppCompatDialog(requireContext(), controller.theme)
        val root = CoordinatorLayout(requireContext())
        val sheet = FrameLayout(requireContext())
        val height = if (controller.fullscreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        sheet.layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            // The controller's behavior is used when set; otherwise a default BottomSheetBehavior
            // is created, and expand later finds it through these layout params.
            behavior = controller.behavior ?: BottomSheetBehavior<FrameLayout>()
        }
        sheet.addView(controller.createView(this, dialog.layoutInflater))
        root.addView(sheet)
        // Clicks that reach the coordinator cancel the dialog, unless cancelling has been turned
        // off.
        root.setOnClickListener { if (isCancelable) dialog.cancel() }
        sheetView = sheet
        dialog.setContentView(root)
        controller.keyListener?.let { dialog.setOnKeyListener(it) }
        return dialog
    }

    fun expand() {
        // Does nothing before the dialog is built or after dismiss, when sheetView is null.
        behavior()?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Has the behaviour find the view that scrolls with the sheet anew, after the content changed. */
    fun updateScrollTarget() {
        sheetView?.requestLayout()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        controller?.cancelListener?.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        controller?.dismissListener?.onDismiss(dialog)
        // Clears the controller's link to this sheet and drops the view, so behavior() returns
        // null afterwards.
        controller?.onGone()
        sheetView = null
    }

    private fun behavior(): BottomSheetBehavior<*>? =
        ((sheetView?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>)

    private companion object {
        const val TAG = "modern_bottom_sheet"
    }
}
