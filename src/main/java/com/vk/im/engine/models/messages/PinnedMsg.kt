package com.vk.im.engine.models.messages

/**
 * The message pinned in a dialog; [vkId] is its server id, 0 when the server gave none.
 */
class PinnedMsg(val vkId: Int)
