package com.vk.core.ui.themes

import com.vk.core.util.AppContextHolder

object ThemeAttrs {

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
