package com.vk.im.ui.components.common

import androidx.annotation.StringRes
import com.vk.im.R

/** How long a chat member is banned for: [value] in seconds, 0 for ever. */
enum class BanDuration(val value: Int, @StringRes val title: Int) {
    HOUR(3600, R.string.vkim_chat_profile_ban_hour),
    DAY(86400, R.string.vkim_chat_profile_ban_day),
    WEEK(604800, R.string.vkim_chat_profile_ban_week),
    FOREVER(0, R.string.vkim_chat_profile_ban_forever)
}
