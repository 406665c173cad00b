package com.vk.core.util

import android.view.WindowManager
import android.view.Window
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /** Puts the text on the clipboard. */
    @JvmStatic
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager ?: return
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, text))
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window's decor view).
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        hideKeyboard(view)
    }

    /** Hides the soft keyboard of the activity the context belongs to, if any. */
    @JvmStatic
    fun hide(context: Context) {
        (ContextUtils.toActivity(context) as? Activity)?.let { hideKeyboard(it) }
    }

    /** Hides the soft keyboard of the view's window, if there is a view. */
    @JvmStatic
    fun hide(view: View?) {
        view?.let { hideKeyboard(it) }
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun show(view: View?) {
        view?.let { showKeyboard(it) }
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Lets the window shrink above the keyboard, which stays hidden until a field is touched. */
    @JvmStatic
    fun prepareWindow(window: Window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }
}
