/*
 * Builds the popup's text view in code and shows it as a focusable PopupWindow below the anchor.
 * The window is returned, so the caller can dismiss it.
 */
package com.vk.sharing.stories

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.stories.entities.StorySharingInfo

/**
 * A small popup under the sharing label of the story editor telling what the story shares.
 */
object StorySharingPopup {

    fun show(activity: Activity, anchor: View, info: StorySharingInfo): PopupWindow {
        val text = TextView(activity).apply {
            // listOfNotNull drops a missing title or link, so either one alone shows with no blank
            // line.
            text = listOfNotNull(info.title, info.link).joinToString("\n")
            val padding = Screen.dp(12)
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(0xE6000000.toInt())
            setTextColor(0xFFFFFFFF.toInt())
        }
        // The width is fixed at 260dp and the height wraps the text. The last argument makes the
        // window focusable.
        return PopupWindow(text, Screen.dp(260), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            // Together with focusability, this lets a tap outside the popup close it.
            isOutsideTouchable = true
            showAsDropDown(anchor, 0, 0, Gravity.START)
        }
    }
}
