package xsna

import android.app.Dialog
import androidx.fragment.app.DialogFragment

/**
 * Holds a shown dialog so that code made before the dialog (its list's click handlers) can close
 * it; a dismiss before [attach] or [show] or after the first dismiss does nothing.
 */
class DialogHolder {
    private var dialog: DialogFragment? = null
    private var shown: Dialog? = null

    fun attach(dialog: DialogFragment) {
        this.dialog = dialog
    }

    fun show(dialog: Dialog) {
        shown = dialog
    }

    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
        shown?.dismiss()
        shown = null
    }
}
