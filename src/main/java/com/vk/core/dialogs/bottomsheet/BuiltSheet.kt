package com.vk.core.dialogs.bottomsheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment

/**
 * A sheet made by its builder ([params]): it tells [onFirstShown] once, not again when the
 * activity comes back to the front, and closes after a recreation, when the builder is gone.
 */
abstract class BuiltSheet<B : Any> : DialogFragment() {

    internal var params: B? = null
    private var shownReported = false

    /** The sheet shows for the first time. */
    protected abstract fun onFirstShown(params: B)

    override fun onStart() {
        super.onStart()
        // Reported once, not again when the activity comes back to the front.
        if (!shownReported) {
            shownReported = true
            params?.let { onFirstShown(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the builder's content is gone, so the sheet closes.
        if (params == null) {
            dismissAllowingStateLoss()
        }
    }

    /** A dialog without a title at the bottom of the window, full width and [height] high, see-through around [content]. */
    protected fun bottomDialog(context: Context, content: View?, height: Int): Dialog {
        val dialog = AppCompatDialog(context)
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        content?.let { dialog.setContentView(it) }
        dialog.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }
}
