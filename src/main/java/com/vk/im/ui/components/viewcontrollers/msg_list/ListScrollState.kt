package com.vk.im.ui.components.viewcontrollers.msg_list

/** Where the message list was scrolled: the first shown row and its offset from the top. */
data class ListScrollState(val position: Int, val offset: Int)
