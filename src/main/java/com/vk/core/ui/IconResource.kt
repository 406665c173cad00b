package com.vk.core.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An icon with the text that tells it to accessibility. */
class IconResource(@DrawableRes val icon: Int, @StringRes val description: Int) {
    companion object {
        @JvmStatic
        fun of(@DrawableRes icon: Int, @StringRes description: Int) = IconResource(icon, description)
    }
}
