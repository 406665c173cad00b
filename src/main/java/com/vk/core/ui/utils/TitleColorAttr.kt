package com.vk.core.ui.utils

import androidx.annotation.AttrRes

/** The theme attribute a title takes its colour from. */
enum class TitleColorAttr(@AttrRes val attr: Int) {
    DESTRUCTIVE(android.R.attr.colorError),
}
