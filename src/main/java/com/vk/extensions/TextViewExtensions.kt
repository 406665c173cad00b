package com.vk.extensions

import android.widget.TextView
import androidx.annotation.AttrRes
import com.vk.core.ui.themes.ThemeUtils

object TextViewExtensions {
    /** Colours the text with the colour the theme attribute [attr] gives. */
    @JvmStatic
    fun setTextColorAttr(view: TextView, @AttrRes attr: Int) {
        view.setTextColor(ThemeUtils.resolveColor(view.context, attr))
    }
}
