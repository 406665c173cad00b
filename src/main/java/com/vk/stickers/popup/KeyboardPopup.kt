package com.vk.stickers.popup

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The stickers keyboard shown over a screen in a popup of its own, in place of the system keyboard.
 */
class KeyboardPopup(context: Context) : FrameLayout(context) {
    companion object {
        /** The keyboard popups shown in [activity]'s window. */
        @JvmStatic
        fun getAll(activity: Activity): List<KeyboardPopup> = collect(activity.window.decorView)

        private fun collect(view: View): List<KeyboardPopup> = when (view) {
            is KeyboardPopup -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
