package com.vk.auth.utils

import android.content.Context
import androidx.annotation.AttrRes
import com.vk.core.util.ContextUtils

class ColorUtils {
    companion object {
        /**
         * The colour that the attribute gives in the context's theme.
         */
        fun resolveColor(context: Context, @AttrRes attr: Int): Int = ContextUtils.resolveColor(context, attr)
    }
}
