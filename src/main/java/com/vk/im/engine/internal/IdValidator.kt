package com.vk.im.engine.internal

/**
 * Which ids the engine may send to the server.
 */
object IdValidator {

    /**
     * Any dialog id but 0 names a peer.
     */
    @JvmStatic
    fun isValidPeerId(peerId: Int): Boolean = peerId != 0

    /**
     * Message ids are never negative; 0 stands for "from the start of the history".
     */
    @JvmStatic
    fun isValidMsgId(msgId: Int): Boolean = msgId >= 0
}
