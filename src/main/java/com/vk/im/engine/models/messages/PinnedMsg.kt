package com.vk.im.engine.models.messages

/**
 * The message pinned in a dialog; [vkId] is its server id, 0 when the server gave none; [from] is
 * its author's id and [body] its text.
 */
class PinnedMsg(val vkId: Int, val from: Int = 0, val body: String = "")
