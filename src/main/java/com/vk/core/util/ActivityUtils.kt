package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowCompat

/**
 * Helpers over a screen's activity.
 */
object ActivityUtils {

    @JvmStatic
    fun isDestroyed(activity: Activity): Boolean = activity.isDestroyed || activity.isFinishing

    /** Whether the activity shares the screen with another one. */
    @JvmStatic
    fun isInMultiWindow(activity: Activity): Boolean = activity.isInMultiWindowMode

    /**
     * Lays a full-screen editor's window out under the status bar; views that fit system windows
     * take the bar's height as their padding.
     */
    @JvmStatic
    fun prepare(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /**
     * Hides the soft keyboard from the focused view of [context]'s activity, if any.
     */
    @JvmStatic
    fun hideKeyboard(context: Context?) {
        val activity = context as? Activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
