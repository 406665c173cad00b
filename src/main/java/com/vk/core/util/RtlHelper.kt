package com.vk.core.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

/**
 * The layout direction of the user's language: views that place children themselves mirror their
 * positions when it reads right to left.
 */
object RtlHelper {
    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isLtr(): Boolean = !isRtl()
}
