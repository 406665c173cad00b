package com.vk.im.engine.models.account

import com.vk.im.engine.models.ImageList

/**
 * The signed-in user's own account as the settings show and edit it: the names, the short
 * address of the page and the avatar. The default is the empty account before anything loaded.
 */
data class AccountInfo(
    val id: Long = 0L,
    val firstName: String = "",
    val lastName: String = "",
    val screenName: String = "",
    val avatar: ImageList = ImageList()
)
