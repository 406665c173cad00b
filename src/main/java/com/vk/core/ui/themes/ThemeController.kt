package com.vk.core.ui.themes

import common.ResourceHelper

/** What the current theme asks of the screens that draw themselves. */
object ThemeController {
    /** The style the maps are drawn in under the current theme. */
    fun mapStyle(): String = ResourceHelper.mapStyle
}
