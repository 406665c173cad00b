package com.vk.core.ui.themes

import com.vk.core.util.AppContextHolder
import com.vk.im.ui.R

object ThemeAttrs {
    @JvmField val accentTint = R.attr.accent
    @JvmField val secondaryTint = R.attr.icon_secondary
    @JvmField val sendIcon = R.drawable.vkim_ic_send_24
    @JvmField val sendEditIcon = R.drawable.ic_done
    @JvmField val sendIdleIcon = R.drawable.vkim_ic_send_24

    /**
     * Whether the id names a theme attribute (a "?attr" reference) rather than a plain resource
     * or nothing.
     */
    @JvmStatic
    fun isThemeAttr(attr: Int): Boolean {
        if (attr == 0) return false
        return try {
            AppContextHolder.context.resources.getResourceTypeName(attr) == "attr"
        } catch (e: android.content.res.Resources.NotFoundException) {
            false
        }
    }
}
