package com.vk.im.engine.models.dialogs

import androidx.annotation.ColorInt

/** The colours of a chat's bubbles: forwarded-message lines, the share icon and the unread mark. */
data class BubbleColors(
    @ColorInt val fwdNestLineColor: Int,
    @ColorInt val shareIconColor: Int,
    @ColorInt val unreadIconsColor: Int
)
