/*
 * Looks up the text for the key, records the key in shared preferences, then builds a padded text
 * view inside a popup placed at the anchor's bottom-left corner; the click listener is read when
 * the hint is tapped, not when it is shown.
 */
package com.vk.hints.tooltips

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.im.R

/**
 * A one-time hint shown under [anchor] (a rect in window coordinates): the hint named [key] is
 * shown once per install, and a tap on it runs the click listener and closes it.
 */
class HintTooltip(private val key: String, private val anchor: Rect) {
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?): HintTooltip {
        clickListener = listener
        return this
    }

    fun show(activity: Activity) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val text = TEXTS[key]
        if (text == null || prefs.getBoolean(key, false) || activity.isFinishing) {
            return
        }
        // Recorded before display, so the hint counts as shown even if the popup never appears;
        // apply writes in the background.
        prefs.edit().putBoolean(key, true).apply()
        val padding = Screen.dp(12)
        val view = TextView(activity).apply {
            setText(text)
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xFF2C2D2E.toInt())
            setTextColor(0xFFFFFFFF.toInt())
        }
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        view.setOnClickListener {
            popup.dismiss()
            clickListener?.onClick(it)
        }
        // Offsets from the window's top-left corner: an anchor with left 40 and bottom 160 puts
        // the popup's corner at (40, 160).
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, anchor.left, anchor.bottom)
    }

    companion object {
        private const val PREFS = "hint_tooltips"
        private val TEXTS = mapOf("stories:publish_groups" to R.string.story_publish_groups_hint)
    }
}
