/*
 * Holds one entry tagged with a Type; fields that the entry's type leaves unset keep their zero or
 * null defaults.
 */
package com.vk.friends.recommendations

import com.vk.dto.user.RequestUserProfile

data class Item(
        val type: Type,

        val id: Int = 0,

        val icon: Int = 0,

        val title: Int = 0,

        val profile: RequestUserProfile? = null,

        val counter: Int = 0,

        val link: String? = null) {

    enum class Type { ICON_TEXT, IMPORTS, TITLE, REQUEST, UNKNOWN, SPACE, ICON_TEXT_USERS }

}
