package com.vk.hints.popup

import android.app.Activity
import android.graphics.Rect
import com.vk.hints.tooltips.HintTooltip

/** The one-time tip that points at the masks button at [anchor]. */
class MaskTipPopup(private val hintId: String, private val anchor: Rect) {
    fun show(activity: Activity) = HintTooltip(hintId, anchor).show(activity)
}
