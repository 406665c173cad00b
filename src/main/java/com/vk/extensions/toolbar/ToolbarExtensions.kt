package com.vk.extensions.toolbar

import androidx.appcompat.widget.Toolbar
import com.vk.core.ui.themes.ThemeUtils
import com.vk.im.R

object ToolbarExtensions {
    /** The toolbar of a screen with the alternate header: its background and its title's colour. */
    @JvmStatic
    fun applyStyle(toolbar: Toolbar) {
        toolbar.setBackgroundColor(ThemeUtils.resolveColor(toolbar.context, R.attr.header_alternate_background))
        toolbar.setTitleTextColor(ThemeUtils.resolveColor(toolbar.context, android.R.attr.textColorPrimary))
    }
}
