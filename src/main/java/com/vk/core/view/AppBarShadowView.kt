package com.vk.core.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * The shadow under an app bar: a vertical gradient from a faint dark to transparent.
 */
class AppBarShadowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    init {
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x1f000000, 0x00000000))
    }

    /** Whether the shadow may show as the bar's bottom separator; a screen whose content runs on under the bar hides it. */
    fun setSeparatorAllowed(allowed: Boolean) {
        visibility = if (allowed) VISIBLE else GONE
    }

    /** 1 hides the shadow (nothing lies under the bar), 0 shows it. */
    fun setForceMode(mode: Int) {
        alpha = if (mode == 1) 0f else 1f
    }
}
