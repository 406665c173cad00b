/*
 * Describes a ModernBottomSheet: createView lays out an optional toolbar holder above the content.
 * fullscreen, theme, behavior and the key listener are read once, when the sheet builds its
 * dialog; the cancel and dismiss listeners are read when those events happen. show records the new
 * sheet so setCancelable can reach it, and the sheet clears that link through onGone when
 * dismissed.
 */
package com.vk.core.dialogs.bottomsheet.modern.controller

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.core.dialogs.bottomsheet.modern.ModernBottomSheet

/**
 * What a [ModernBottomSheet] shows and how: its content, made by [content] for the sheet's
 * fragment, under a [BottomSheetToolbarHolder] that [toolbar] sets up (when [withToolbar]).
 */
open class BottomSheetController(
    private val content: (Fragment) -> View,
    private val toolbar: BottomSheetToolbarHolder.() -> Unit,
    private val withToolbar: Boolean,
) {
    var fullscreen = false
        private set
    @StyleRes
    var theme = 0
        private set
    var behavior: BottomSheetBehavior<FrameLayout>? = null
        private set
    var dismissListener: DialogInterface.OnDismissListener? = null
        private set
    var cancelListener: DialogInterface.OnCancelListener? = null
        private set
    var keyListener: DialogInterface.OnKeyListener? = null
        private set
    private var sheet: ModernBottomSheet? = null

    fun setFullscreen(fullscreen: Boolean) {
        this.fullscreen = fullscreen
    }

    fun setTheme(@StyleRes theme: Int) {
        this.theme = theme
    }

    fun setBehavior(behavior: BottomSheetBehavior<FrameLayout>) {
        this.behavior = behavior
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        cancelListener = listener
    }

    fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        keyListener = listener
    }

    /**
     * Takes effect only between show and dismiss, while sheet is set; called before or after that,
     * it does nothing.
     */
    fun setCancelable(cancelable: Boolean) {
        sheet?.isCancelable = cancelable
    }

    fun show(activity: AppCompatActivity): ModernBottomSheet =
        ModernBottomSheet().also {
            // The sheet is recorded before it is shown, so setCancelable works right away.
            sheet = it
            it.show(activity, this)
        }

    /** The sheet's view: the toolbar over the content. */
    fun createView(fragment: Fragment, inflater: LayoutInflater): View {
        val context = inflater.context
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (withToolbar) {
            val holder = BottomSheetToolbarHolder(context)
            column.addView(holder.view)
            // The content gets height 0 with weight 1, so it fills whatever the toolbar leaves;
            // the toolbar setup runs only after both views are in the column.
            column.addView(content(fragment), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            holder.toolbar()
        } else {
            column.addView(content(fragment), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        return column
    }

    internal fun onGone() {
        sheet = null
    }
}
