package com.vk.core.tips

import android.content.Context
import android.graphics.Color

/** What a tip leaves clear of its dim over the target. */
object TipBackground {

    enum class Type {
        /** A circle inside the target's rect. */
        CIRCLE,

        /** The target's rect with rounded corners. */
        ROUND_RECT,
    }

    /** The highlight that cuts the target out of the dim in the type's shape, the target showing as it is. */
    internal fun shape(context: Context, type: Type): Highlight.Shape = when (type) {
        Type.CIRCLE -> Highlight.Circle(Color.TRANSPARENT)
        Type.ROUND_RECT -> Highlight.RoundRect(context.resources.displayMetrics.density * CORNER_RADIUS_DP, Color.TRANSPARENT)
    }

    private const val CORNER_RADIUS_DP = 8f
}
